/*
 * Closes the helper's loading dialog on the UI thread after a failed or unsent request.
 */
package com.velrorio.pay.ui.activity;

class DismissOnErrorTask implements Runnable {
	final SdkLoginHelper helper;

	DismissOnErrorTask(SdkLoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.progressDialog.dismiss();
	}
}
