package com.mr.http.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the com.mr.http library (not served by any registry): posts the fields as a JSON
 * object off the main thread and hands the JSON reply, with its returnCode and message in
 * MR_ApplicationController.responseCommon, to the listener on the main thread.
 */
public class HttpUtils {

    public static void request(Context context, final String method, final IRequestListener listener,
            Map<String, String> params, final String url, final String tag) {
        final byte[] body = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject reply = post(url, body);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            MR_ApplicationController.responseCommon = new MR_ApplicationController.ResponseCommon(
                                    reply.optString("returnCode"), reply.optString("message"));
                            listener.onResponse(method, reply, tag);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onErrorResponse(method, new MR_VolleyError(e), tag);
                        }
                    });
                }
            }
        }).start();
    }

    private static JSONObject post(String url, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
