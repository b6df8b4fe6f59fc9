package com.velrorio.pay.ui.activity.cardPay;

import android.view.View;

import com.velrorio.pay.R;
import com.mr.http.util.ToastUtils;

/**
 * 提交: once the holder's input, the credit card's fields and the ticked agreement pass, the
 * button is disabled and CheckIdNo starts the chain.
 */
class SubmitClickListener implements View.OnClickListener {
    private final BindDebitCardActivity activity;

    SubmitClickListener(BindDebitCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Credit card fields are checked only on BindCreditCardActivity, and only after the common
        // input passes.
        if (!activity.validateInput()
                || activity instanceof BindCreditCardActivity && !((BindCreditCardActivity) activity).validateCard()) {
            return;
        }
        if (!activity.agreeCheckBox.isChecked()) {
            ToastUtils.show(activity, "请阅读并同意快捷支付服务协议");
            return;
        }
        // Disabled before the request, so a second tap cannot start the chain twice.
        activity.submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_btn_gray_little);
        activity.submitButton.setEnabled(false);
        activity.requestCheckIdNo();
    }
}
