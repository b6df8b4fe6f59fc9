/*
 * Run on the UI thread, builds the login helper's loading dialog, which ShowDialogTask later shows
 * and the Dismiss tasks close.
 */
package com.velrorio.pay.ui.activity;

import android.app.Activity;

import com.velrorio.pay.R;
import com.velrorio.pay.ui.dialog.LoadingDialog;

class CreateDialogTask implements Runnable {
	final SdkLoginHelper helper;
	final Activity activity;

	CreateDialogTask(SdkLoginHelper helper, Activity activity) {
		this.helper = helper;
		this.activity = activity;
	}

	@Override
	public void run() {
		helper.progressDialog = new LoadingDialog(activity, R.style.loading_dialog);
	}
}
