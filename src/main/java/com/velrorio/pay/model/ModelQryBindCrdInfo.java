package com.velrorio.pay.model;

import com.velrorio.pay.entity.response.bindcard.BindCard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询已绑定的银行卡 (QryBindCrdInfo)
 */
public class ModelQryBindCrdInfo {
    public final Request request = new Request();
    public final Response response = new Response();

    public static class Request extends RequestParams {
        public String userNo;
        public String qryTyp;
    }

    public static class Response {
        public final BindCardList responseBindCardList = new BindCardList();

        /**
         * Throws JSONException when the reply has no bindCardList array. Each parse replaces the
         * list instead of appending to it.
         */
        public void parseResponseParams(JSONObject jo) throws JSONException {
            JSONArray array = jo.getJSONArray("bindCardList");
            responseBindCardList.bindCardList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                BindCard card = new BindCard();
                ResponseParams.fill(card, array.getJSONObject(i));
                responseBindCardList.bindCardList.add(card);
            }
        }
    }

    public static class BindCardList {
        private ArrayList<BindCard> bindCardList;

        /**
         * Null until a reply has been parsed. After that it is an empty list when no card is
         * bound.
         */
        public ArrayList<BindCard> getBindCardList() {
            return bindCardList;
        }
    }
}
