package com.zaltedex.paymax;

/**
 * Result of a Paymax payment; the code is one of the values PaymaxReactCallback lists.
 */
public class PayResult {
    /**
     * Any int is kept as given; 2000 is success.
     */
    private final int code;

    public PayResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
