/*
 * Watches the card number field and switches the activity's next button between enabled blue and
 * disabled grey according to its length.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.text.Editable;
import android.text.TextWatcher;

import com.velrorio.pay.R;

/**
 * Enables next once the card number has at least 16 digits.
 */
class CardNoTextWatcher implements TextWatcher {
    private static final int MIN_CARD_NO_LENGTH = 16;
    private final InputCardNoActivity activity;

    CardNoTextWatcher(InputCardNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts every character in the field, so a length of 15 gives a disabled grey button and
        // 16 gives an enabled blue one; deleting back below 16 disables it again.
        boolean enough = s.length() >= MIN_CARD_NO_LENGTH;
        activity.nextButton.setEnabled(enough);
        activity.nextButton.setBackgroundResource(enough ? R.drawable.lkl_bg_corner_lkl_blue
                : R.drawable.lkl_bg_corner_btn_gray_little);
    }
}
