/*
 * Hands a click to the activity's requestLogoff.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.view.View;

/**
 * 注销: logs the merchant's user off.
 */
class LogoffClickListener implements View.OnClickListener {
    private final InputCardNoActivity activity;

    LogoffClickListener(InputCardNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestLogoff();
    }
}
