/*
 * Holds the BindUserLogin request and its reply. The caller fills the public request fields and
 * sends them through toMap. Response hands the reply JSON to Login, which reads each of its seven
 * private fields from the key of the same name.
 */
package com.velrorio.pay.model;

import org.json.JSONObject;

/**
 * 登陆 (BindUserLogin): logTyp "MBL" logs the merchant's user in by merchantId and mercUserNo,
 * "MSG" by the phone (userId) and the SMS code sent to it (logPwd).
 */
public class ModelDoLogin {
    public final Request request = new Request();
    public final Response response = new Response();

    public static class Request extends RequestParams {
        public String userId;
        public String logPwd;
        public String logTyp;
        public String merchantId;
        public String mercUserNo;
        /**
         * Sent as whatever string the caller sets; toMap turns null into an empty string.
         */
        public String gestureFlg;
    }

    public static class Response {
        public final Login responseLogin = new Login();

        public void parseResponseParams(JSONObject jo) {
            responseLogin.parseResponseParams(jo);
        }
    }

    /**
     * After parsing, each getter returns the reply's string for its key, or an empty string if the
     * key is missing, never null. Before parsing, every getter returns null.
     */
    public static class Login extends ResponseParams {
        private String userNo;
        private String mobileNo;
        private String userName;
        private String authenFlg;
        private String accLevel;
        private String payAccBal;
        /** 编码后的身份证号, see IdNoCrypto */
        private String idNo;

        public String getUserNo() {
            return userNo;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getUserName() {
            return userName;
        }

        public String getAuthenFlg() {
            return authenFlg;
        }

        public String getAccLevel() {
            return accLevel;
        }

        public String getPayAccBal() {
            return payAccBal;
        }

        public String getIdNo() {
            return idNo;
        }
    }
}
