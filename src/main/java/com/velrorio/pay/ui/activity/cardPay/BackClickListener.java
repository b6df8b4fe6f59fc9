package com.velrorio.pay.ui.activity.cardPay;

import android.view.KeyEvent;
import android.view.View;

/**
 * The title bar's back button acts as the back key of InputCardNoActivity.
 */
class BackClickListener implements View.OnClickListener {
    private final InputCardNoActivity activity;

    BackClickListener(InputCardNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through onKeyDown, not onBackPressed, so InputCardNoActivity's own back-key
        // handling applies.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
