package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velrorio.pay.app.config.AppConfig;
import com.velrorio.pay.utils.IdNoCrypto;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the payment server behind AppConfig.baseUrl, which cannot be had here; for tests
 * and runs on 127.0.0.1 only. It keeps merchants, users, the bank's cards, bound cards, the SMS
 * codes it "sent" and the payments in memory, and answers every method the SDK sends from them:
 * returnCode "MCA00000" on success, a code and message otherwise.
 */
public class PayServer {

    public static class User {
        public String userNo, phone, name, idNo;
        public boolean loginNeeded;
        /** agrNo -> crdNo */
        public final Map<String, String> cards = new LinkedHashMap<>();
    }

    /** A card as its bank knows it. */
    public static class BankCard {
        public String crdNo, bnkNo, bnkName, crdTyp, name, idNo, phone, cvn2, expDate;
        public BigDecimal balance;
    }

    public final List<String> merchants = new ArrayList<>();
    public final Map<String, User> users = new HashMap<>();
    /** merchantId/mercUserNo -> userNo */
    public final Map<String, String> links = new HashMap<>();
    public final Map<String, BankCard> bank = new HashMap<>();
    /** phone -> the last code sent to it, until used */
    public final Map<String, String> codes = new HashMap<>();
    /** token -> userNo */
    public final Map<String, String> orders = new HashMap<>();
    /** "agrNo totAmt token" of each payment */
    public final List<String> payments = new ArrayList<>();
    private final Random random = new Random();
    private int next = 1000;
    private final HttpServer http;

    /** Starts on a free port of 127.0.0.1 and points AppConfig.baseUrl at it. */
    public PayServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/mca/", this::serve);
        http.start();
        AppConfig.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/mca/";
    }

    public void stop() {
        http.stop(0);
    }

    public User addUser(String merchantId, String mercUserNo, String phone, String name, String idNo) {
        User user = new User();
        user.userNo = "U" + next++;
        user.phone = phone;
        user.name = name;
        user.idNo = IdNoCrypto.encode(idNo.toUpperCase());
        users.put(user.userNo, user);
        if (mercUserNo != null) {
            links.put(merchantId + "/" + mercUserNo, user.userNo);
        }
        return user;
    }

    public BankCard addBankCard(String crdNo, String crdTyp, String name, String idNo, String phone, String balance) {
        BankCard card = new BankCard();
        card.crdNo = crdNo;
        card.bnkNo = "0" + crdNo.substring(0, 3);
        card.bnkName = "示例银行";
        card.crdTyp = crdTyp;
        card.name = name;
        card.idNo = idNo;
        card.phone = phone;
        card.cvn2 = "123";
        card.expDate = "1230";
        card.balance = new BigDecimal(balance);
        bank.put(crdNo, card);
        return card;
    }

    public String bind(User user, BankCard card) {
        String agrNo = "AGR" + next++;
        user.cards.put(agrNo, card.crdNo);
        return agrNo;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring("/mca/".length(), path.length() - AppConfig.urlSuffix.length());
        JSONObject reply;
        try {
            JSONObject req = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = answer(method, req);
            }
        } catch (Exception e) {
            reply = fail("SYS99999", String.valueOf(e));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject fail(String code, String message) {
        try {
            return new JSONObject().put("returnCode", code).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("returnCode", "MCA00000").put("message", "成功");
    }

    private void sendCode(String phone) {
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
    }

    /** Null when the code is the one last sent to the phone (it is used up), else the refusal. */
    private JSONObject checkCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null) {
            return fail("PWM11119", "验证码已失效，请重新获取");
        } else if (!sent.equals(code)) {
            return fail("URM20530", "短信验证码错误");
        }
        codes.remove(phone);
        return null;
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject login(User user) throws Exception {
        return ok().put("userNo", user.userNo).put("mobileNo", user.phone).put("userName", user.name)
                .put("authenFlg", "1").put("accLevel", "1").put("payAccBal", "0.00").put("idNo", user.idNo);
    }

    private JSONObject answer(String method, JSONObject q) throws Exception {
        String link = q.optString("merchantId") + "/" + q.optString("mercUserNo");
        User user = users.get(q.has("userNo") ? q.getString("userNo") : String.valueOf(links.get(link)));
        JSONObject refused;
        switch (method) {
            case "GetPaySysUserNo":
                if (!merchants.contains(q.getString("merchantId"))) {
                    return fail("MER10001", "商户不存在");
                }
                return user == null ? ok().put("isExist", "0").put("userNo", "")
                        : ok().put("isExist", "1").put("userNo", user.userNo).put("loginFlag", user.loginNeeded ? "1" : "0");
            case "BindUserLogin":
                if ("MBL".equals(q.getString("logTyp"))) {
                    return user == null ? fail("URM10001", "用户不存在")
                            : user.loginNeeded ? fail("URM10002", "请先登录") : login(user);
                }
                if ((refused = checkCode(q.getString("userId"), q.getString("logPwd"))) != null) {
                    return refused;
                }
                user = byPhone(q.getString("userId"));
                if (user == null) {
                    return fail("URM10001", "用户不存在");
                }
                links.put(link, user.userNo);
                return login(user);
            case "SendSmsCode":
                if (q.getString("mobilelNo").isEmpty()) {
                    return fail("SMS10001", "手机号不能为空");
                }
                sendCode(q.getString("mobilelNo"));
                return ok();
            case "QryCrdInfo":
                BankCard info = bank.get(q.getString("crdNo"));
                if (info == null) {
                    return fail("CRD10001", "暂不支持该银行卡");
                }
                return ok().put("bnkNo", info.bnkNo).put("bnkName", info.bnkName).put("crdTyp", info.crdTyp)
                        .put("crdNoLast", info.crdNo.substring(info.crdNo.length() - 4));
            case "CheckIdNo":
                User owner = null;
                for (User u : users.values()) {
                    if (u.idNo.equals(IdNoCrypto.encode(q.getString("IdNo").toUpperCase()))) {
                        owner = u;
                    }
                }
                User phoneUser = byPhone(q.getString("userId"));
                if (phoneUser != null && phoneUser != owner) {
                    return ok().put("existTyp", "0");
                } else if (owner == null) {
                    return ok().put("existTyp", "3").put("mobileNo", "").put("userNo", "");
                }
                return ok().put("existTyp", owner == phoneUser ? "1" : "2").put("mobileNo", owner.phone)
                        .put("userNo", owner.userNo);
            case "AuthByFourFactor":
                BankCard c = bank.get(q.getString("crdNo"));
                boolean match = c != null && c.name.equals(q.getString("capCrdName"))
                        && c.idNo.equalsIgnoreCase(q.getString("idNo")) && c.phone.equals(q.getString("bnkPhone"))
                        && c.crdTyp.equals(q.getString("crdTyp"))
                        && ("0".equals(c.crdTyp) || c.cvn2.equals(q.getString("cvn2")) && c.expDate.equals(q.getString("crdExpDate")));
                if (match) {
                    sendCode(c.phone);
                }
                return ok().put("authResult", match ? "1" : "0");
            case "RegWhitOutLogPwd":
                if (byPhone(q.getString("userId")) != null) {
                    return fail("URM10003", "手机号已注册");
                }
                return ok().put("userNo", addUser(q.getString("merchantId"), q.getString("mercUserNo"),
                        q.getString("userId"), q.getString("capCrdName"), q.getString("idNo")).userNo);
        }
        if (user == null) {
            return fail("URM10001", "用户不存在");
        }
        switch (method) {
            case "QryBindCrdInfo":
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> bound : user.cards.entrySet()) {
                    BankCard card = bank.get(bound.getValue());
                    list.put(new JSONObject().put("agrNo", bound.getKey()).put("crdTyp", card.crdTyp)
                            .put("bankName", card.bnkName).put("bnkNo", card.bnkNo).put("bnkPhone", card.phone)
                            .put("cardNum", "**** " + card.crdNo.substring(card.crdNo.length() - 4)));
                }
                return ok().put("bindCardList", list);
            case "BindCrd":
                BankCard card = bank.get(q.getString("crdNo"));
                if (card == null) {
                    return fail("CRD10001", "暂不支持该银行卡");
                } else if ((refused = checkCode(q.getString("bnkPhone"), q.getString("msgCode"))) != null) {
                    return refused;
                }
                links.put(link, user.userNo);
                return ok().put("agrNo", bind(user, card));
            case "UserLogOutFromSdk":
                links.remove(link);
                return ok();
        }
        BankCard card = bank.get(user.cards.get(q.optString("agrNo")));
        if (card == null && !"AccBindOrders".equals(method)) {
            return fail("CRD10002", "银行卡未绑定");
        }
        switch (method) {
            case "DeleteBindCrd":
                if ((refused = checkCode(user.phone, q.getString("payPwd"))) != null) {
                    return refused;
                }
                user.cards.remove(q.getString("agrNo"));
                return ok();
            case "CreditPayMsgCode":
                sendCode(card.phone);
                return ok();
            case "AccBindOrders":
                String token = q.getString("token");
                if (token.isEmpty() || orders.containsKey(token) && !user.userNo.equals(orders.get(token))) {
                    return fail("ORD10001", "订单不存在或已被绑定");
                }
                orders.put(token, user.userNo);
                return ok();
            case "QuickCrdPay":
                BigDecimal amount = new BigDecimal(q.getString("totAmt"));
                if (!user.userNo.equals(orders.get(q.getString("token")))) {
                    return fail("ORD10001", "订单不存在或已被绑定");
                } else if ((refused = checkCode(card.phone, q.getString("payPwd"))) != null) {
                    return refused;
                } else if (card.balance.compareTo(amount) < 0) {
                    return fail("PAY30001", "余额不足");
                }
                card.balance = card.balance.subtract(amount);
                payments.add(q.getString("agrNo") + " " + q.getString("totAmt") + " " + q.getString("token"));
                return ok();
        }
        return fail("SYS99998", "未知方法 " + method);
    }
}
