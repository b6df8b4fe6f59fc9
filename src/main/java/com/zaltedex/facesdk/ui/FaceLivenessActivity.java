/*
 * Runs liveness detection on the base detection activity, then sends the captured frame with the
 * caller's identity data to a face-authentication endpoint and finishes with a result intent.
 * onCreate reads the four extras and creates a main-looper handler, and onLivenessSuccess
 * Base64-encodes the frame and posts it from a background thread. The reply, or an "ERROR" reply
 * on failure, comes back to the UI thread through MyHandler, which maps it with ResponseHelper and
 * finishes. Initialization failure, liveness failure and Back each set RESULT_CANCELED with their
 * own code.
 */
package com.zaltedex.facesdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.OliveappFaceInfo;
import com.zaltedex.facesdk.HttpApi;
import com.zaltedex.facesdk.HttpResponseObj;
import com.zaltedex.facesdk.ResponseHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class FaceLivenessActivity extends LivenessDetectionMainActivity {

    /**
     * FaceRecoSDK writes these extras and onCreate reads them, so renaming a key on only one side
     * leaves that field null.
     */
    public static String KEY_UID = "KEY_UID";
    public static String KEY_AUTHORIZATION = "KEY_AUTHORIZATION";
    public static String KEY_REALNAME = "KEY_REALNAME";
    public static String KEY_IDCARDNO = "KEY_IDCARDNO";

    /**
     * Carries an int ResponseHelper code and is set on every result this screen produces.
     */
    public static final String RESULT_VERIFY_CODE = "RESULT_VERIFY_CODE";

    /**
     * Only the server path in MyHandler sets this extra, so cancel and local failure results have
     * no message.
     */
    public static final String RESULT_VERIFY_MESSAGE = "RESULT_VERIFY_MESSAGE";

    private String uId;
    private String authorization;
    private String realName;
    private String idCardNo;

    private MyHandler mHandler;

    private static String URL_FACE = "https://api.facesdk.example/webservice/v1/face/auth";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Bound to the main looper so that setResult and finish in handleMessage run on the UI
        // thread, even though messages are sent from the worker thread.
        mHandler = new MyHandler(Looper.getMainLooper(), this);

        uId = getIntent().getStringExtra(KEY_UID);
        authorization = getIntent().getStringExtra(KEY_AUTHORIZATION);
        realName = getIntent().getStringExtra(KEY_REALNAME);
        idCardNo = getIntent().getStringExtra(KEY_IDCARDNO);

	}

    /**
	 * 监听返回按钮
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        // Back reports USER_CANCAL (400), and the result is set before super.onBackPressed
        // finishes the activity.
        resultIntent.putExtra(RESULT_VERIFY_CODE, ResponseHelper.USER_CANCAL);
        setResult(Activity.RESULT_CANCELED, resultIntent);
        super.onBackPressed();
    }

    @Override
    public void onInitializeSucc() {
		super.onInitializeSucc();
		startVerification();
	}

    @Override
    public void onInitializeFail(Throwable e) {
		super.onInitializeFail(e);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_VERIFY_CODE, ResponseHelper.CODE_LIVENESS_INITIALIZE_FAIL);
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
	}

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames livenessDetectionFrames, OliveappFaceInfo faceInfo) {
		super.onLivenessSuccess(livenessDetectionFrames, faceInfo);
        
        // 验证脸部
        String verifyPicture = Base64.encodeToString(livenessDetectionFrames.verificationData, Base64.NO_WRAP);
        // verify returns at once because the request runs on its own thread, so the loading view
        // appears while the request is in flight.
        verify(uId, authorization, realName, idCardNo, verifyPicture);
        showLoading();
	}

    @Override
    public void onLivenessFail(int statusCode, LivenessDetectionFrames livenessDetectionFrames) {
		super.onLivenessFail(statusCode, livenessDetectionFrames);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_VERIFY_CODE, ResponseHelper.CODE_LIVENESS_FAIL);
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
	}

    private void verify(final String uId, final String authorization, String realName, String idCardNo, String verifyPicture) {

        final Map<String, String> map = new HashMap<String, String>();
        map.put("realName", realName);
        map.put("idCardNo", idCardNo);
        map.put("uId", uId);
        map.put("authorization", authorization);
        map.put("verifyPicture", verifyPicture);
        map.put("pictureOrigin", "android");
        // Network I/O is not allowed on Android's main thread, so it runs here and the reply goes
        // back through mHandler.
        new Thread(new Runnable() {
            @Override
			public void run() {
                HttpResponseObj result;
                try {
                    result = HttpApi.submitPostData(URL_FACE, map);
                    Log.d("DemoTest", "FaceLivenessActivity URL_FACE=" + URL_FACE);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    msg.sendToTarget();
                } catch (IOException | JSONException e) {
                    // The reply code becomes "ERROR", which getCode maps to UNKONW_ERROR (300),
                    // and the exception text becomes the message.
                    sendFailMessage(e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void sendFailMessage(String message) {
        Message msg = mHandler.obtainMessage();
        msg.obj = new HttpResponseObj("ERROR", message);
        msg.sendToTarget();

    }

    static class MyHandler extends Handler {

        /**
         * A weak reference lets a destroyed activity be collected while a message is pending; if
         * the activity is gone, the reply is dropped.
         */
        WeakReference<Activity> mRef;

        MyHandler(Looper looper, Activity act) {
            super(looper);
            mRef = new WeakReference<Activity>(act);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mRef.get() != null) {
                HttpResponseObj obj = (HttpResponseObj) msg.obj;
                Intent resultIntent = new Intent();
                int verifyCode = ResponseHelper.getCode(obj);
                String message = ResponseHelper.getMessage(obj);
                resultIntent.putExtra(RESULT_VERIFY_CODE, verifyCode);
                resultIntent.putExtra(RESULT_VERIFY_MESSAGE, message);
                // Only ACCORDANCE (code 1) counts as success; INCONFORMITY and every error code
                // return RESULT_CANCELED with the code in the extras.
                if (verifyCode == ResponseHelper.CODE_VERIFY_SUCCESS) {// 验证通过
                    mRef.get().setResult(Activity.RESULT_OK, resultIntent);
                } else {// 验证未通过
                    mRef.get().setResult(Activity.RESULT_CANCELED, resultIntent);
                }
                mRef.get().finish();
            }

        }

    }

}
