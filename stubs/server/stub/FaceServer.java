package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the face-verification server behind FaceLivenessActivity's URL_FACE, which cannot
 * be had here; for tests and runs on 127.0.0.1 only. It keeps the authorizations it issued and the
 * people it knows (name and face picture by ID card number) and compares each posted picture with
 * the known face, answering {code, message}.
 */
public class FaceServer {

    /** uId -> authorization */
    public final Map<String, String> authorizations = new HashMap<>();
    /** idCardNo -> realName */
    public final Map<String, String> names = new HashMap<>();
    /** idCardNo -> face picture */
    public final Map<String, byte[]> faces = new HashMap<>();
    private final HttpServer http;

    public FaceServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/webservice/v1/face/auth";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String code;
        String message;
        try {
            JSONObject q = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String idCardNo = q.getString("idCardNo");
            byte[] picture = Base64.getDecoder().decode(q.getString("verifyPicture"));
            if (!q.getString("authorization").equals(authorizations.get(q.getString("uId")))) {
                code = "ILLEGAL_ARGUMENT";
                message = "授权无效";
            } else if (idCardNo.length() != 18 && idCardNo.length() != 15) {
                code = "IDCARDNO_ERROR";
                message = "身份证号错误";
            } else if (!q.getString("realName").equals(names.get(idCardNo))) {
                code = "REALNME_IDCARD_NOT_SAME";
                message = "姓名与身份证号不一致";
            } else if (picture.length == 0) {
                code = "ILLEGAL_DATA";
                message = "照片为空";
            } else if (Arrays.equals(picture, faces.get(idCardNo))) {
                code = "ACCORDANCE";
                message = "验证通过";
            } else {
                code = "INCONFORMITY";
                message = "人脸不一致";
            }
        } catch (Exception e) {
            code = "ILLEGAL_REQUEST_BODY";
            message = String.valueOf(e);
        }
        byte[] body = ("{\"code\":" + JSONObject.quote(code) + ",\"message\":" + JSONObject.quote(message) + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
