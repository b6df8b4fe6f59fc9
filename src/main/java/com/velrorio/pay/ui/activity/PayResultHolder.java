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
	 * Notifies on the instance, so getInstance must have been called first; a notify that comes
	 * before wait() is lost.
	 */
	public void setBundle(Bundle params) {
		bundle = params;
		synchronized (instance) {
			instance.notify();
		}
	}
}
