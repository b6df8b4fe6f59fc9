/*
 * Opens SMS login with the card screen's original intent extras.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.view.View;

import com.velrorio.pay.ui.activity.SDK_MsgLoginActivity;
import com.velrorio.pay.utils.ui.ActivityJumper;

/**
 * 去登录: opens SMS login; its result 2 passes up through InputCardNoActivity.
 */
class LoginClickListener implements View.OnClickListener {
    private final InputCardNoActivity activity;

    LoginClickListener(InputCardNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The extras passed on are those of the activity's starting intent, not any values entered
        // on this screen.
        ActivityJumper.jump(activity, SDK_MsgLoginActivity.class, "", activity.getIntent().getExtras());
    }
}
