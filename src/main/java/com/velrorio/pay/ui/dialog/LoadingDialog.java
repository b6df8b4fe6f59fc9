package com.velrorio.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.velrorio.pay.R;

/**
 * 网络请求时的加载框; it cannot be cancelled, the reply dismisses it.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.lkl_dialog_loading);
        // Back presses and outside taps do not dismiss it; only a dismiss call does.
        setCancelable(false);
    }
}
