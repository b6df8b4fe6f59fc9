/*
 * Request for QuickCrdPay, sent through toMap with unset fields empty. The reply holder is a bare
 * ResponseParams, which declares no String fields, so parsing a reply into it sets no values.
 */
package com.velrorio.pay.model;

/**
 * 快捷卡支付 (QuickCrdPay); payPwd is the code sent for this payment
 */
public class ModelCardPay {
    public final Request request = new Request();
    public final ResponseParams response = new ResponseParams();

    public static class Request extends RequestParams {
        public String agrNo;
        public String token;
        public String accAmt;
        public String payPwd;
        public String totAmt;
        public String userNo;
        public String payFlg;
        public String merchantId;
        public String mercUserNo;
        public String bnkPhone;
    }
}
