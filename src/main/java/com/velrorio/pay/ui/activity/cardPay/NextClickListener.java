package com.velrorio.pay.ui.activity.cardPay;

import android.view.View;

/**
 * 下一步: asks which bank and card type the number is.
 */
class NextClickListener implements View.OnClickListener {
    private final InputCardNoActivity activity;

    NextClickListener(InputCardNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // CardNoTextWatcher enables this button once 16 characters are typed.
        activity.requestQryCrdInfo();
    }
}
