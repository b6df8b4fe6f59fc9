/*
 * Holds the AuthByFourFactor request and its reply. toMap sends every public request field under
 * its own name, with an unset field sent as an empty string. Response passes the reply JSON to
 * AuthResult, where fill reads the authResult key.
 */
package com.velrorio.pay.model;

import org.json.JSONObject;

/**
 * 四要素认证 (AuthByFourFactor): name, ID number, card and bank phone; on success the server sends
 * the binding code to the bank phone.
 */
public class ModelAuthByFourFactor {
    public final Request request = new Request();
    public final Response response = new Response();

    public static class Request extends RequestParams {
        public String merchantId;
        public String mercUserNo;
        public String capCrdName;
        public String idTyp;
        public String idNo;
        public String crdTyp;
        public String crdNo;
        public String bnkNo;
        public String cvn2;
        public String crdExpDate;
        public String bnkPhone;
        public String whoSendMsg;
        public String checkTyp;
    }

    public static class Response {
        public final AuthResult responseAuthByFourFactor = new AuthResult();

        /**
         * Only authResult is set, because fill looks only at the fields AuthResult itself
         * declares; a reply without that key leaves it as an empty string.
         */
        public void parseResponseParams(JSONObject jo) {
            responseAuthByFourFactor.parseResponseParams(jo);
        }
    }

    public static class AuthResult extends ResponseParams {
        /** "1" 认证通过, "0" 认证未通过 */
        private String authResult;

        public String getAuthResult() {
            return authResult;
        }
    }
}
