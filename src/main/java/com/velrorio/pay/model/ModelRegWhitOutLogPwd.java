package com.velrorio.pay.model;

/**
 * 无登录密码注册 (RegWhitOutLogPwd); the reply carries the new userNo
 */
public class ModelRegWhitOutLogPwd {
    public final Request request = new Request();

    /**
     * Unset fields, such as idTyp, are sent as empty strings and are not left out.
     */
    public static class Request extends RequestParams {
        public String merchantId;
        public String mercUserNo;
        public String regTyp;
        public String userId;
        public String capCrdName;
        public String idNo;
        public String idTyp;
    }
}
