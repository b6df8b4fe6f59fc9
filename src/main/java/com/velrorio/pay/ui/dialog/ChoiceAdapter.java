/*
 * Lists bound cards as radio rows and keeps the single picked row in a static field shared by
 * every ChoiceAdapter. getView fills each row from its BindCard and checks it when its index
 * matches that field; a click stores the index, redraws the list and then tells the listener.
 */
package com.velrorio.pay.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.velrorio.pay.R;
import com.velrorio.pay.entity.response.bindcard.BindCard;

import java.util.List;

/**
 * 绑定卡列表; picking a row marks it as selectedPosition and tells the listener.
 */
public class ChoiceAdapter extends ArrayAdapter<BindCard> {
    /** The picked row's index as text, null or empty while none is picked. */
    public static String selectedPosition;
    private OnChoiceListener onChoiceListener;

    public interface OnChoiceListener {
        void onChoice();
    }

    public ChoiceAdapter(Context context, List<BindCard> cards) {
        super(context, R.layout.lkl_item_bind_card, cards);
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        onChoiceListener = listener;
    }

    public BindCard getCard(int position) {
        return getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RadioButton row = (RadioButton) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.lkl_item_bind_card, parent, false));
        BindCard card = getItem(position);
        // A crdTyp of "1" reads 信用卡; any other value, null included, reads 储蓄卡.
        row.setText(card.bankName + ("1".equals(card.crdTyp) ? " 信用卡 " : " 储蓄卡 ") + card.cardNum);
        // The index is compared as text, so row 2 is checked only while selectedPosition is "2"; a
        // recycled view is checked or unchecked again here every time.
        row.setChecked(String.valueOf(position).equals(selectedPosition));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = String.valueOf(position);
                // Redrawing unchecks the row picked before, since each row reads selectedPosition
                // again.
                notifyDataSetChanged();
                if (onChoiceListener != null) {
                    onChoiceListener.onChoice();
                }
            }
        });
        return row;
    }
}
