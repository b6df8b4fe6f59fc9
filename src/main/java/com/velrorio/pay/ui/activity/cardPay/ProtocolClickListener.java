/*
 * Opens HtmlProtocolActivity from any activity, with no extras and no result expected.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 快捷支付协议: opens the agreement page.
 */
class ProtocolClickListener implements View.OnClickListener {
    private final Activity activity;

    ProtocolClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses startActivity, not startActivityForResult, so this activity gets nothing back when
        // the agreement page closes.
        activity.startActivity(new Intent(activity, HtmlProtocolActivity.class));
    }
}
