package com.velrorio.pay.ui.activity.cardPay;

import android.view.View;

/**
 * Closes the message dialog, so the holder can correct the input.
 */
class IdNoMismatchDismissListener implements View.OnClickListener {
    private final BindDebitCardActivity activity;

    IdNoMismatchDismissListener(BindDebitCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog closes; nothing is sent again.
        activity.messageDialog.dismiss();
    }
}
