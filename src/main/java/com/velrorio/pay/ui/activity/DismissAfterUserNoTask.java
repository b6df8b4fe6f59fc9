/*
 * Closes the helper's loading dialog on the UI thread before the start screen opens for a user the
 * query found absent.
 */
package com.velrorio.pay.ui.activity;

class DismissAfterUserNoTask implements Runnable {
	final SdkLoginHelper helper;

	DismissAfterUserNoTask(SdkLoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.progressDialog.dismiss();
	}
}
