/*
 * Holds a server reply's string status code and message, as read by ResponseHelper.
 */
package com.zaltedex.facesdk;

public class HttpResponseObj {

	public HttpResponseObj() {

	}

	public HttpResponseObj(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String code;
	public String message;

}
