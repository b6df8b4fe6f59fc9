/*
 * Closes the helper's loading dialog on the UI thread when the user-number query returns a
 * non-success code.
 */
package com.velrorio.pay.ui.activity;

class DismissOnUserNoErrorTask implements Runnable {
	final SdkLoginHelper helper;

	DismissOnUserNoErrorTask(SdkLoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.progressDialog.dismiss();
	}
}
