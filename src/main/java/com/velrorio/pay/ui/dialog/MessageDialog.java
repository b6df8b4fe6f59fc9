/*
 * Shows a title, a message and one confirm button from its layout; the views are public so the
 * caller fills the texts and wires the button.
 */
package com.velrorio.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.velrorio.pay.R;

/**
 * 提示框: the caller sets the texts and the button's listener.
 */
public class MessageDialog extends Dialog {
    public final TextView titleView;
    public final TextView messageView;
    public final Button confirmButton;

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        // Must come before the lookups below.
        setContentView(R.layout.lkl_dialog_message);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        confirmButton = findViewById(R.id.btn_confirm);
    }
}
