package com.velrorio.pay.model;

/**
 * 信用卡支付验证码 (CreditPayMsgCode), sent to the card's bank phone
 */
public class ModelCreaditMsgCodePay {
    public final Request request = new Request();

    public static class Request extends RequestParams {
        /**
         * All three fields are sent as strings under these exact names.
         */
        public String agrNo;
        public String totAmt;
        public String userNo;
    }
}
