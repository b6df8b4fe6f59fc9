/*
 * Closes the helper's loading dialog on the UI thread before the start screen opens for SMS login.
 */
package com.velrorio.pay.ui.activity;

class DismissAfterLoginTask implements Runnable {
	final SdkLoginHelper helper;

	DismissAfterLoginTask(SdkLoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.progressDialog.dismiss();
	}
}
