package com.velrorio.pay.app.config;

/**
 * Where the payment server is: a request for method M goes to baseUrl + M + urlSuffix.
 */
public class AppConfig {
    /**
     * Read again by every sendRequest, so a change here applies to the next request.
     */
    public static String baseUrl = "https://pay.velrorio.example/mca/";
    public static String urlSuffix = ".json";
    /** Set once the order has been bound to the user (AccBindOrders). */
    public static boolean hasBindOrder = false;
}
