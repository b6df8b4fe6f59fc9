/*
 * Robolectric tests of the face check. FaceRecoSDK.startReco starts FaceLivenessActivity, its
 * preview frames feed LivenessDetector, and the frame that passes is posted to a local FaceServer.
 * The verify code and message come back in the activity's result intent. Each test gets a fresh
 * server that knows user u1, its authorization, and one ID card number with a name and face bytes.
 * The activity's static URL_FACE is pointed at that server by reflection. The server reply arrives
 * through another thread, so results are awaited by polling the main looper.
 */
package com.zaltedex.facesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.oliveapp.face.livenessdetectorsdk.livenessdetector.LivenessDetector;
import com.zaltedex.facesdk.FaceRecoSDK;
import com.zaltedex.facesdk.ResponseHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import stub.FaceServer;

@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {
    /**
     * Eighteen characters long, so it passes the server's length check; the name and face below
     * are stored under it.
     */
    private static final String ID = "110101199001011234";
    /**
     * The known face is also the second preview frame in liveFace, so the frame the detector
     * passes with matches the stored picture.
     */
    private static final byte[] FACE = {1, 2, 3};
    private FaceServer server;

    @Before
    public void start() throws Exception {
        server = new FaceServer();
        server.authorizations.put("u1", "auth1");
        server.names.put(ID, "张三");
        server.faces.put(ID, FACE);
        // URL_FACE is static, so it is set with a null target; each test's @Before overwrites it
        // with the new server's port.
        Field url = FaceLivenessActivity.class.getDeclaredField("URL_FACE");
        url.setAccessible(true);
        url.set(null, server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** FaceLivenessActivity as FaceRecoSDK.startReco starts it, on a device with a front camera. */
    private FaceLivenessActivity open(String realName, boolean withCamera) {
        // Without this, no camera is registered, which is the case noCameraFailsTheEngine expects
        // to end in CODE_LIVENESS_INITIALIZE_FAIL.
        if (withCamera) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(0, info);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(FaceRecoSDK.startReco("u1", "auth1", realName, ID, caller));
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Built from the intent startReco sent, so the activity receives the four values as
        // extras.
        return Robolectric.buildActivity(FaceLivenessActivity.class, intent).setup().get();
    }

    /** The still frame, then the face moving: the engine passes with the second frame. */
    private static void liveFace(FaceLivenessActivity activity) {
        // The first frame becomes the detector's last frame; the second differs from it, so
        // detection passes with FACE as verificationData.
        shadowOf(activity.camera).invokePreviewCallback(new byte[] {9, 9, 9});
        shadowOf(activity.camera).invokePreviewCallback(FACE);
    }

    private static int waitForResult(FaceLivenessActivity activity) throws InterruptedException {
        // Polls for up to 10 seconds. Idling the main looper runs the posted HTTP reply, and the
        // short sleep lets the request thread progress. A timeout then fails the assertion instead
        // of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(activity.isFinishing());
        // -1 means the result intent carries no verify code.
        return shadowOf(activity).getResultIntent().getIntExtra(FaceLivenessActivity.RESULT_VERIFY_CODE, -1);
    }

    @Test
    public void startRecoNeedsAllFourValues() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty authorization makes startReco return false and start nothing.
        assertFalse(FaceRecoSDK.startReco("u1", "", "张三", ID, caller));
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertTrue(FaceRecoSDK.startReco("u1", "auth1", "张三", ID, caller));
        assertEquals(FaceRecoSDK.REQUEST_CODE, shadowOf(caller).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void liveMatchingFaceIsVerified() throws Exception {
        FaceLivenessActivity activity = open("张三", true);
        liveFace(activity);
        assertEquals(ResponseHelper.CODE_VERIFY_SUCCESS, waitForResult(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void serverRefusalComesBackWithItsCodeAndMessage() throws Exception {
        // The server has no such name for ID, so it answers with the name mismatch code. Its code
        // and message are passed back with RESULT_CANCELED.
        FaceLivenessActivity activity = open("李四", true);
        liveFace(activity);
        assertEquals(ResponseHelper.REALNME_IDCARD_NOT_SAME, waitForResult(activity));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("姓名与身份证号不一致",
                shadowOf(activity).getResultIntent().getStringExtra(FaceLivenessActivity.RESULT_VERIFY_MESSAGE));
    }

    @Test
    public void stillFaceFailsLiveness() throws Exception {
        FaceLivenessActivity activity = open("张三", true);
        // Thirty identical frames: each one matches the last, so the counter reaches MAX_FRAMES
        // and the detector fails with STATUS_TIMEOUT.
        for (int i = 0; i < LivenessDetector.MAX_FRAMES; i++) {
            shadowOf(activity.camera).invokePreviewCallback(FACE);
        }
        assertEquals(ResponseHelper.CODE_LIVENESS_FAIL, waitForResult(activity));
    }

    @Test
    public void noCameraFailsTheEngine() throws Exception {
        assertEquals(ResponseHelper.CODE_LIVENESS_INITIALIZE_FAIL, waitForResult(open("张三", false)));
    }

    @Test
    public void backCancels() throws Exception {
        FaceLivenessActivity activity = open("张三", true);
        // Backing out before any frame must still finish the activity with the cancel code.
        activity.onBackPressed();
        assertEquals(ResponseHelper.USER_CANCAL, waitForResult(activity));
    }

    @Test
    public void unreachableServerGivesUnknownError() throws Exception {
        FaceLivenessActivity activity = open("张三", true);
        // The server is stopped before any frame is sent, so the verification post fails to
        // connect and the activity reports UNKONW_ERROR with a message.
        server.stop();
        liveFace(activity);
        assertEquals(ResponseHelper.UNKONW_ERROR, waitForResult(activity));
        assertTrue(shadowOf(activity).getResultIntent().hasExtra(FaceLivenessActivity.RESULT_VERIFY_MESSAGE));
    }
}
