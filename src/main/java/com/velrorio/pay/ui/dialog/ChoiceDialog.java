/*
 * Builds the payment-method dialog from its layout and hands its views to the caller as public
 * fields. The card list is filled through a ChoiceAdapter over the given cards, and the buttons'
 * listeners are left for the caller to set.
 */
package com.velrorio.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.entity.response.bindcard.BindCard;

import java.util.ArrayList;

/**
 * 选择支付方式: the bound cards, adding a card, deleting the chosen one, continuing with it.
 */
public class ChoiceDialog extends Dialog {
    public final TextView titleText;
    public final ChoiceListView cardListView;
    public final ChoiceAdapter adapter;
    public final Button addCardButton;
    public final Button choiceButton;
    public final Button continueButton;

    public ChoiceDialog(Context context, ArrayList<BindCard> cards, int theme) {
        super(context, theme);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.lkl_dialog_choice);
        titleText = findViewById(R.id.tv_title);
        cardListView = findViewById(R.id.lv_cards);
        addCardButton = findViewById(R.id.btn_add_card);
        choiceButton = findViewById(R.id.btn_delete);
        continueButton = findViewById(R.id.btn_continue);
        adapter = new ChoiceAdapter(context, cards);
        cardListView.setAdapter(adapter);
    }
}
