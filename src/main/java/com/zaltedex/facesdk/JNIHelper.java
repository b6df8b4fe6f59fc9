/*
 * Loads a native library and declares a native call building HTTP headers for a request body.
 */
package com.zaltedex.facesdk;

import java.util.Map;

final class JNIHelper {

	private JNIHelper() {
	};

	static {
		System.loadLibrary("paymax_face");
	}

	static native Map<String, String> generateHttpHeader(String requestBody);
}
