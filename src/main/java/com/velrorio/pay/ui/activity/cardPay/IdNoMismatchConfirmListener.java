package com.velrorio.pay.ui.activity.cardPay;

/**
 * 身份证号(末位x/X)不符: closes the message dialog.
 */
class IdNoMismatchConfirmListener extends IdNoMismatchDismissListener {
    /**
     * Overrides nothing and behaves exactly as IdNoMismatchDismissListener.
     */
    IdNoMismatchConfirmListener(BindDebitCardActivity activity) {
        super(activity);
    }
}
