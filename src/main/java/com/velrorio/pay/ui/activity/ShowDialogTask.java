/*
 * Shows the helper's loading dialog on the UI thread; CreateDialogTask must have run first.
 */
package com.velrorio.pay.ui.activity;

class ShowDialogTask implements Runnable {
	final SdkLoginHelper helper;

	ShowDialogTask(SdkLoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.progressDialog.show();
	}
}
