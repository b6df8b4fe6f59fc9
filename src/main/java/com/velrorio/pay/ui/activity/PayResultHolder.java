package com.velrorio.pay.ui.activity;

import android.os.Bundle;

/**
 * 传递支付结果.
 */
public class PayResultHolder {
	private static PayResultHolder instance;
	private Bundle bundle;

	public static synchronized PayResultHolder getInstance() {
		if (instance == null)
			instance = new PayResultHolder();
		return instance;
	}

	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Notifies on the instance, so getInstance must have been called first; the bundle stays until
	 * waitForBundle takes it, so a notify that comes before wait() loses nothing.
	 */
	public void setBundle(Bundle params) {
		synchronized (instance) {
			bundle = params;
			instance.notify();
		}
	}
}
