package com.velrorio.pay.model;

import org.json.JSONObject;

/**
 * 查询卡号所属银行及卡类型 (QryCrdInfo)
 */
public class ModelQryCrdInfo {
    public final Request request = new Request();
    public final Response response = new Response();

    public static class Request extends RequestParams {
        public String crdNo;
    }

    public static class Response {
        public final CardInfo responseCardInfo = new CardInfo();

        public void parseResponseParams(JSONObject jo) {
            responseCardInfo.parseResponseParams(jo);
        }
    }

    /**
     * Filled by name from the reply. crdNoLast is kept as a string, so leading zeros stay.
     */
    public static class CardInfo extends ResponseParams {
        private String bnkNo;
        private String bnkName;
        /** "0" 储蓄卡, "1" 信用卡 */
        private String crdTyp;
        private String crdNoLast;

        public String getBnkNo() {
            return bnkNo;
        }

        public String getBnkName() {
            return bnkName;
        }

        /**
         * Empty when the reply lacks crdTyp, and then neither "0" nor "1".
         */
        public String getCrdTyp() {
            return crdTyp;
        }

        public String getCrdNoLast() {
            return crdNoLast;
        }
    }
}
