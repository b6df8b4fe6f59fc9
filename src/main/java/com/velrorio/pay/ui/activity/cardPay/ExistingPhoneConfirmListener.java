package com.velrorio.pay.ui.activity.cardPay;

/**
 * 手机号已被占用: closes the message dialog.
 */
class ExistingPhoneConfirmListener extends IdNoMismatchDismissListener {
    /**
     * Overrides nothing and only dismisses the message dialog.
     */
    ExistingPhoneConfirmListener(BindDebitCardActivity activity) {
        super(activity);
    }
}
