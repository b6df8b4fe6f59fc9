/*
 * Turns a server reply into the integer result code and message that the liveness screen returns
 * to its caller. Codes 100, 101 and 400 are set by that screen itself, and getCode derives the
 * others from the reply's string code.
 */
package com.zaltedex.facesdk;

public final class ResponseHelper {

	public static final int CODE_VERIFY_SUCCESS = 1;
	public static final int CODE_INCONFORMITY = 2;
	public static final int CODE_LIVENESS_INITIALIZE_FAIL = 100;
	public static final int CODE_LIVENESS_FAIL = 101;
	public static final int CODE_VERIFY_FAILED = 200;
	public static final int REQUEST_TIMESTAMP_EXPIRE = 201;
	public static final int ILLEGAL_REQUEST_BODY = 202;
	public static final int ILLEGAL_ARGUMENT = 203;
	public static final int ILLEGAL_DATA = 205;
	public static final int IDCARDNO_ERROR = 206;
	public static final int REALNME_IDCARD_NOT_SAME = 207;
	public static final int SERVER_ERROR = 208;
	public static final int UNKONW_ERROR = 300;
	public static final int USER_CANCAL = 400;

	private ResponseHelper() {
	}

	public static int getCode(HttpResponseObj obj) {

		// Stays UNKONW_ERROR for a null reply or any unlisted string; for example, the "ERROR"
		// reply built after a request exception yields 300.
		int resultCode = UNKONW_ERROR;// 未知错误
		if (obj != null) {

			switch (obj.code) {
			case "ACCORDANCE":
				resultCode = CODE_VERIFY_SUCCESS;
				break;
			case "INCONFORMITY":
				resultCode = CODE_INCONFORMITY;
				break;
			case "VERIFY_FAILED":
				resultCode = CODE_VERIFY_FAILED;
				break;
			case "REQUEST_TIMESTAMP_EXPIRE":
				resultCode = REQUEST_TIMESTAMP_EXPIRE;
				break;
			case "ILLEGAL_REQUEST_BODY":
				resultCode = ILLEGAL_REQUEST_BODY;
				break;
			case "ILLEGAL_ARGUMENT":
				resultCode = ILLEGAL_ARGUMENT;
				break;
			case "ILLEGAL_DATA":
				resultCode = ILLEGAL_DATA;
				break;
			case "IDCARDNO_ERROR":
				resultCode = IDCARDNO_ERROR;
				break;
			case "REALNME_IDCARD_NOT_SAME":
				resultCode = REALNME_IDCARD_NOT_SAME;
				break;
			case "SERVER_ERROR":
				resultCode = SERVER_ERROR;
				break;
			default:
				break;
			}

		}
		return resultCode;
	}

	public static String getMessage(HttpResponseObj obj) {

		// A null reply gives this literal text; otherwise the reply's message is returned as it
		// is, even if it is null.
		String result = "UNKONW_ERROR";
		if (obj != null) {
			result = obj.message;
		}

		return result;
	}

}
