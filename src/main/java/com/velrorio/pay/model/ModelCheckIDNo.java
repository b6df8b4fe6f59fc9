/*
 * Holds the CheckIdNo request and its reply. Response passes the JSON to IdNo, whose existTyp,
 * mobileNo and userNo are read from the keys of the same names.
 */
package com.velrorio.pay.model;

import org.json.JSONObject;

/**
 * 校验身份证号与手机号 (CheckIdNo)
 */
public class ModelCheckIDNo {
    public final Request request = new Request();
    public final Response response = new Response();

    public static class Request extends RequestParams {
        /**
         * These names start with capitals, and toMap sends them as written, so the keys go out as
         * IdNo and IdTyp.
         */
        public String IdNo;
        public String IdTyp;
        public String userId;
    }

    public static class Response {
        public final IdNo responseIdNo = new IdNo();

        public void parseResponseParams(JSONObject jo) {
            responseIdNo.parseResponseParams(jo);
        }
    }

    public static class IdNo extends ResponseParams {
        /**
         * "0" 手机号已被其他实名用户占用, "1" 用户已存在且手机号相同, "2" 用户已存在但手机号不同, "3" 新用户
         */
        private String existTyp;
        private String mobileNo;
        /**
         * Like the other two fields, this is an empty string after parsing if the reply has no
         * such key.
         */
        private String userNo;

        public String getExistTyp() {
            return existTyp;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getUserNo() {
            return userNo;
        }
    }
}
