package com.mr.http.util;

import com.mr.http.error.MR_VolleyError;

import org.json.JSONObject;

/**
 * Stand-in for the com.mr.http library's listener; both calls come on the main thread.
 */
public interface IRequestListener {
    void onResponse(String methodName, JSONObject response, String tag);

    void onErrorResponse(String methodName, MR_VolleyError error, String tag);
}
