/*
 * Starts the face liveness screen for a result once all four identity and credential strings are
 * present, passing them as intent extras under that screen's keys; the caller then receives the
 * outcome in onActivityResult under REQUEST_CODE.
 */
package com.zaltedex.facesdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltedex.facesdk.ui.FaceLivenessActivity;

/**
 * 脸部识别
 */
public class FaceRecoSDK {

    public static final int REQUEST_CODE = 103;

    private FaceRecoSDK() {

    }

    /**
     * 启动脸部识别页面；任一参数为空时不启动并返回false
     */
    public static boolean startReco(String uId, String authorization, String realName, String idCardNo,
            Activity act) {

        boolean result = false;

        // TextUtils.isEmpty treats both null and "" as empty, so any missing value returns false
        // and nothing is started.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCardNo) && !TextUtils.isEmpty(uId)
                && !TextUtils.isEmpty(authorization)) {
            Intent intent = new Intent(act, FaceLivenessActivity.class);
            intent.putExtra(FaceLivenessActivity.KEY_UID, uId);
            intent.putExtra(FaceLivenessActivity.KEY_AUTHORIZATION, authorization);
            intent.putExtra(FaceLivenessActivity.KEY_REALNAME, realName);
            intent.putExtra(FaceLivenessActivity.KEY_IDCARDNO, idCardNo);
            act.startActivityForResult(intent, REQUEST_CODE);
            result = true;
        }
        return result;

    }

}
