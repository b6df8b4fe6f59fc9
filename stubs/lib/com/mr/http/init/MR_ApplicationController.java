package com.mr.http.init;

/**
 * Stand-in for the com.mr.http library's controller: holds the common part (returnCode and
 * message) of the last reply, filled just before the listener is called.
 */
public class MR_ApplicationController {

    public static ResponseCommon responseCommon = new ResponseCommon("", "");

    public static class ResponseCommon {
        private final String returnCode;
        private final String message;

        public ResponseCommon(String returnCode, String message) {
            this.returnCode = returnCode;
            this.message = message;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
