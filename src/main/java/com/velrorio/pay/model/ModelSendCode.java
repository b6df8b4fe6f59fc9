package com.velrorio.pay.model;

/**
 * 发送短信验证码 (SendSmsCode); codeType "7" 删卡, "8" 储蓄卡支付, "6" 登陆, "2" 绑卡
 */
public class ModelSendCode {
    public final Request request = new Request();

    public static class Request extends RequestParams {
        /**
         * Sent under the key mobilelNo, exactly as spelled here.
         */
        public String mobilelNo;
        public String codeType;
        public String userNo;
    }
}
