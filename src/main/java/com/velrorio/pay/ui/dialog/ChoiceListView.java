package com.velrorio.pay.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The choice dialog's card list; ChoiceAdapter keeps the picked row.
 */
public class ChoiceListView extends ListView {
    public ChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the list's own checked and selected row; ChoiceAdapter.selectedPosition stays.
     */
    public void clearSelection() {
        // This clears only the list's own state. The radio checks follow
        // ChoiceAdapter.selectedPosition on the next bind.
        clearChoices();
        setSelection(INVALID_POSITION);
    }
}
