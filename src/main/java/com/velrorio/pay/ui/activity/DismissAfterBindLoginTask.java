/*
 * Closes the helper's loading dialog on the UI thread once the bind-user login response is
 * handled.
 */
package com.velrorio.pay.ui.activity;

class DismissAfterBindLoginTask implements Runnable {
	final SdkLoginHelper helper;

	DismissAfterBindLoginTask(SdkLoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.progressDialog.dismiss();
	}
}
