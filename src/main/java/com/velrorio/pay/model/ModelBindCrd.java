package com.velrorio.pay.model;

/**
 * 绑卡 (BindCrd): the code sent to the bank phone by AuthByFourFactor confirms the card
 */
public class ModelBindCrd {
    public final Request request = new Request();

    /**
     * A field left null, such as cvn2 when no credit card was checked, is sent as an empty string.
     */
    public static class Request extends RequestParams {
        public String userNo;
        public String merchantId;
        public String mercUserNo;
        public String crdNo;
        public String bnkNo;
        public String crdTyp;
        public String bnkPhone;
        public String cvn2;
        public String crdExpDate;
        public String msgCode;
    }
}
