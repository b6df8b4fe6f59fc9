package com.velrorio.pay.model;

/**
 * 从SDK注销 (UserLogOutFromSdk): the merchant's user is no longer linked
 */
public class ModelLogoff {
    public final Request request = new Request();

    /**
     * Identifies the user by the merchant's ids alone, without a userNo.
     */
    public static class Request extends RequestParams {
        public String merchantId;
        public String mercUserNo;
    }
}
