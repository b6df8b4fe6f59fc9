/*
 * Inflates the confirmation layout and exposes its card, phone, notice and code views and its
 * buttons as public fields, leaving all texts and listeners to the caller. Only the constructor
 * runs here; nothing is shown or checked until the caller wires the views.
 */
package com.velrorio.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrorio.pay.R;

/**
 * 支付或删卡确认框: the card, the phone the code goes to, the code and the confirm button.
 */
public class PayConfirmDialog extends Dialog {
    public final TextView titleText;
    public final TextView bankNameText;
    public final TextView cardTypeText;
    public final TextView cardNumText;
    public final TextView phoneText;
    public final TextView noticeText;
    public final EditText codeInput;
    public final Button sendCodeButton;
    public final Button confirmButton;
    public final TextView forgetPwdButton;
    public final TextView closeButton;

    public PayConfirmDialog(Context context, int theme) {
        super(context, theme);
        // Set before the lookups, which search this layout; forgetPwdButton and closeButton are
        // plain TextViews used as buttons.
        setContentView(R.layout.lkl_dialog_pay_confirm);
        titleText = findViewById(R.id.tv_title);
        bankNameText = findViewById(R.id.tv_bank_name);
        cardTypeText = findViewById(R.id.tv_card_type);
        cardNumText = findViewById(R.id.tv_card_num);
        phoneText = findViewById(R.id.tv_phone);
        noticeText = findViewById(R.id.tv_notice);
        codeInput = findViewById(R.id.et_code);
        sendCodeButton = findViewById(R.id.btn_send_code);
        confirmButton = findViewById(R.id.btn_confirm);
        forgetPwdButton = findViewById(R.id.tv_forget_pwd);
        closeButton = findViewById(R.id.tv_close);
    }
}
