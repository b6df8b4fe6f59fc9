/*
 * Robolectric tests for the camera screens that ImageSelectorActivity opens, using a shadowed
 * android.hardware.Camera whose takePicture returns a 40x30 JPEG. Before each test, two legacy
 * cameras are registered. Camera2 devices are added per test through the CameraManager shadow.
 * Each screen test starts the selector with an OPEN_TYPE extra and checks which camera activity it
 * started for result. It then builds that activity from the same intent and clicks through it,
 * draining the main looper after every click. Finally it reads the result the selector ended with.
 */
package com.yongchun.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.yongchun.library.R;
import com.yongchun.library.utils.CameraUtils;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;

/**
 * Registers SensorCamera as the Camera shadow for every test in the class, so each picture comes
 * from the fake sensor below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScreensTest.SensorCamera.class)
public class CameraScreensTest {

    /** The sensor: a picture is a 40x30 JPEG frame. */
    @Implements(Camera.class)
    public static class SensorCamera extends ShadowCamera {
        /**
         * The Camera instance this shadow belongs to; it is handed back to the JPEG callback as
         * the camera that took the picture.
         */
        @RealObject
        private Camera camera;

        /**
         * The shutter and raw callbacks are ignored, and jpeg is called synchronously, so the
         * picture reaches the screen inside the click that asked for it; a null jpeg callback
         * would throw NullPointerException here.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // The frame is 40 wide and 30 high; shootAndConfirm expects 30 by 40 after the screen
            // turns it by 90 degrees.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, frame);
            jpeg.onPictureTaken(frame.toByteArray(), camera);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void twoCameras() {
        // The facing value equals the id: 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT.
        // This gives the switch test a second camera to move to, and both cameras report
        // orientation 90.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /**
     * Registers a camera2 device whose characteristics carry only the hardware level, which is
     * what hasCamera2 is tested against.
     */
    private void addCamera2(String id, int level) throws Exception {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, level);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera(id, characteristics);
    }

    /** ImageSelectorActivity for the type, and the camera screen it opens, of the class given. */
    private <T extends Activity> ActivityController<T> openCamera(ImageSelectorActivity[] selector, int type, Class<T> screen) {
        // The tests use types 1 and 2 for IdCardCameraActivity and 3 for CameraSurfaceActivity.
        // The selector is written into selector[0], so the caller can read its result once the
        // camera screen is done.
        Intent start = new Intent(app, ImageSelectorActivity.class).putExtra("OPEN_TYPE", type);
        selector[0] = Robolectric.buildActivity(ImageSelectorActivity.class, start).setup().get();
        // This consumes the intent the selector started for result during setup(); if nothing was
        // started, the value is null and this line throws.
        Intent intent = shadowOf(selector[0]).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the selector's own intent passes its extras on unchanged;
        // setup() runs it through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread, such as toasts or delayed UI changes,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shutter, then confirm: the path comes back as the selector's result, a PNG turned by 90. */
    private static void shootAndConfirm(Activity camera, ImageSelectorActivity selector) {
        // The first press takes the picture and shows the confirm tick; the second press on the
        // same button confirms it.
        click(camera, R.id.rl_button);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_tick).getVisibility());
        click(camera, R.id.rl_button);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        String path = shadowOf(selector).getResultIntent().getStringExtra(ImageSelectorActivity.REQUEST_OUTPUT);
        assertTrue(path.endsWith(".png"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the header is read: decodeFile returns no bitmap but
        // fills outWidth and outHeight.
        BitmapFactory.decodeFile(path, size);
        // 40x30 turned by 90 degrees gives 30 wide and 40 high.
        assertEquals(30, size.outWidth);
        assertEquals(40, size.outHeight);
    }

    @Test
    public void idCardScreenRetakesAndReturnsThePhoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ImageSelectorActivity[] selector = new ImageSelectorActivity[1];
        IdCardCameraActivity camera = openCamera(selector, 2, IdCardCameraActivity.class).get();
        assertEquals("拍摄身份证正面", ((TextView) camera.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_bg).getVisibility());

        // Shoot once, then retake: tv_again must hide the tick and show tv_picture again, and a
        // full shoot-and-confirm still has to work after it.
        click(camera, R.id.rl_button);
        click(camera, R.id.tv_again);
        assertEquals(View.GONE, camera.findViewById(R.id.iv_tick).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tv_picture).getVisibility());
        shootAndConfirm(camera, selector[0]);
    }

    @Test
    public void idCardScreenOpensTheCameraAgainAfterTheBackground() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ImageSelectorActivity[] selector = new ImageSelectorActivity[1];
        ActivityController<IdCardCameraActivity> screen = openCamera(selector, 1, IdCardCameraActivity.class);
        FakeSurfaceHolder surface = shadowOf((SurfaceView) screen.get().findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        // Stopping the controller does not by itself tear down the fake surface. The test
        // therefore calls surfaceDestroyed on every registered callback, as the surface going away
        // in the background would.
        screen.pause().stop();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceDestroyed(surface);
        }
        screen.restart().resume();
        // Reports a new 1080x1920 surface with format 0 after resume; the screen must open the
        // camera again, or the shot that follows fails.
        surface.emitSurfaceChanged(0, 1080, 1920);
        shootAndConfirm(screen.get(), selector[0]);
    }

    @Test
    public void camera2ScreenSwitchesCameraAndReturnsThePhoto() throws Exception {
        // A FULL-level camera2 device is registered before the screen starts; the screen still
        // opens the legacy Camera, as the last-opened-id checks show.
        addCamera2("0", CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ImageSelectorActivity[] selector = new ImageSelectorActivity[1];
        CameraSurfaceActivity camera = openCamera(selector, 3, CameraSurfaceActivity.class).get();
        assertEquals("拍摄身份证反面", ((TextView) camera.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Switching moves from camera 0 to camera 1, the front-facing one registered in
        // twoCameras.
        click(camera, R.id.iv_convert);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        shootAndConfirm(camera, selector[0]);
    }

    @Test
    public void refusedPermissionThenBackGivesNoPath() {
        ImageSelectorActivity[] selector = new ImageSelectorActivity[1];
        IdCardCameraActivity camera = openCamera(selector, 1, IdCardCameraActivity.class).get();
        // The camera permission is never granted here, so the test delivers the system's answer
        // itself: a denial for request code 131.
        camera.onRequestPermissionsResult(131, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("禁止应用摄像头授权", ShadowToast.getTextOfLatestToast());
        // With the permission refused, the shutter takes no picture, so the tick stays hidden.
        click(camera, R.id.rl_button);
        assertEquals(View.GONE, camera.findViewById(R.id.iv_tick).getVisibility());
        click(camera, R.id.tv_back);
        // Passes RESULT_CANCELED with no data to the selector's onActivityResult. The camera
        // screen's intent lets Robolectric find the matching request. The selector must then
        // finish with RESULT_CANCELED and no result intent.
        shadowOf(selector[0]).receiveResult(camera.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(selector[0].isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector[0]).getResultCode());
        assertNull(shadowOf(selector[0]).getResultIntent());
    }

    @Test
    public void hasCamera2OnlyWithNoLegacyLevelCamera() throws Exception {
        // With no camera2 device the answer is false; one FULL device makes it true. Adding a
        // LEGACY device makes it false again, even though the FULL one is still there.
        assertFalse(CameraUtils.hasCamera2(app));
        addCamera2("0", CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        assertTrue(CameraUtils.hasCamera2(app));
        addCamera2("1", CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        assertFalse(CameraUtils.hasCamera2(app));
    }
}
