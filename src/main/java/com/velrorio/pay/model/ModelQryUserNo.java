package com.velrorio.pay.model;

import org.json.JSONObject;

/**
 * 查询支付系统用户号 (GetPaySysUserNo)
 */
public class ModelQryUserNo {
    public final Request request = new Request();
    public final Response response = new Response();

    public static class Request extends RequestParams {
        public String merchantId;
        public String mercUserNo;
    }

    public static class Response {
        public final UserNo responseQryUserNo = new UserNo();

        public void parseResponseParams(JSONObject jo) {
            responseQryUserNo.parseResponseParams(jo);
        }
    }

    /**
     * isExist and loginFlag are strings. A missing value reads as empty and matches neither "0"
     * nor "1".
     */
    public static class UserNo extends ResponseParams {
        private String userNo;
        /** "0" 用户不存在, "1" 用户已存在 */
        private String isExist;
        /** "0" 无需登陆, "1" 需要登陆 */
        private String loginFlag;

        public String getUserNo() {
            return userNo;
        }

        public String getIsExist() {
            return isExist;
        }

        public String getLoginFlag() {
            return loginFlag;
        }
    }
}
