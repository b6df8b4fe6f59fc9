package com.zaltedex.paymax;

/**
 * Told once when a Paymax payment ends, whatever its result.
 */
public interface PaymaxCallback {
    /**
     * payResult carries the code that PaymaxReactCallback turns into a type and a text.
     */
    void onPayFinished(PayResult payResult);
}
