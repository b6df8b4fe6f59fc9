/*
 * Request for AccBindOrders: toMap sends userNo and token, and an unset one goes as an empty
 * string.
 */
package com.velrorio.pay.model;

/**
 * 绑定订单到用户 (AccBindOrders)
 */
public class ModelBindOrder {
    public final Request request = new Request();

    public static class Request extends RequestParams {
        public String userNo;
        public String token;
    }
}
