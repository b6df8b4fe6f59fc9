/*
 * Posts a map of strings as a JSON body over HttpURLConnection and turns the JSON reply into an
 * HttpResponseObj. Once opened, the connection is closed in the finally block whether the call
 * returns or throws.
 */
package com.zaltedex.facesdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸服务接口
 */
public final class HttpApi {

    private HttpApi() {
    }

    /**
     * Posts the fields as one JSON object and returns the reply's code and message; a reply that
     * is not HTTP 200 throws IOException, one that is not JSON with a code JSONException.
     */
    public static HttpResponseObj submitPostData(String url, Map<String, String> params)
            throws IOException, JSONException {
        byte[] body = DigestUtil.getBytesUtf8(new JSONObject(params).toString());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // At most 15 s to connect and 30 s between reads, or a SocketTimeoutException, which
            // is an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=" + DigestUtil.UTF_8);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Any status but 200, 201 and 204 included, fails here before the body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end, which ends the loop; the whole reply is held in
                // memory.
                for (int n; (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
            }
            JSONObject jo = new JSONObject(reply.toString(DigestUtil.UTF_8));
            // A missing code throws JSONException; a missing message gives an empty string.
            return new HttpResponseObj(jo.getString("code"), jo.optString("message"));
        } finally {
            conn.disconnect();
        }
    }
}
