package com.velrorio.pay.model;

/**
 * 删除绑定的银行卡 (DeleteBindCrd); payPwd is the SMS code sent to the user's phone
 */
public class ModelDeleteBindCrd {
    public final Request request = new Request();

    /**
     * payPwd carries the SMS code, not a password, and the key must stay payPwd.
     */
    public static class Request extends RequestParams {
        public String bnkNo;
        public String payPwd;
        public String agrNo;
        public String crdTyp;
        public String userNo;
        public String merchantId;
        public String mercUserNo;
    }
}
