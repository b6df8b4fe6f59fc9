/*
 * Wraps one open legacy camera and its id: preview start and stop, parameters, release, and the
 * preview turn for the display. Starting a preview returns an Actions bound to the same camera,
 * through which pictures are taken.
 */
package com.yongchun.library.camera;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * EasyCamera over one android.hardware.Camera.
 */
public class DefaultEasyCamera implements EasyCamera {

    private final Camera camera;
    private final int cameraId;

    private DefaultEasyCamera(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
    }

    public static EasyCamera open(int cameraId) {
        // Camera.open throws a RuntimeException when the camera cannot be opened, so no instance
        // is made.
        return new DefaultEasyCamera(Camera.open(cameraId), cameraId);
    }

    /**
     * The clockwise turn of the preview for a camera mounted as info says, on a display turned by
     * rotation (a Surface.ROTATION_* value); a front camera is mirrored.
     */
    static int displayOrientation(Camera.CameraInfo info, int rotation) {
        // Any rotation other than 90, 180 or 270 counts as 0.
        int degrees = rotation == Surface.ROTATION_90 ? 90
                : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front: sensor at 270 on a display at 0 gives 360 - 270 = 90; mirroring is why the
            // sum is subtracted from 360.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back: sensor at 90 on a display at 90 gives (90 - 90 + 360) % 360 = 0; the added 360
        // keeps the result from going negative.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public CameraActions startPreview(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        return new Actions();
    }

    private class Actions implements CameraActions {
        @Override
        public void takePicture(final Callbacks callbacks) {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    try {
                        // The callback gets the JPEG bytes and these actions, so it can take
                        // another picture.
                        callbacks.jpegCallback.onPictureTaken(data, Actions.this);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored, and the preview restart below still
                        // runs.
                        Thread.currentThread().interrupt();
                    }
                    // The legacy camera stops its preview to take a picture, so it only runs again
                    // when asked for.
                    if (callbacks.restartPreviewAfterCallbacks) {
                        taken.startPreview();
                    }
                }
            });
        }
    }

    @Override
    public void stopPreview() {
        camera.stopPreview();
    }

    @Override
    public void close() {
        camera.release();
    }

    @Override
    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    @Override
    public void setParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    @Override
    public void alignCameraAndDisplayOrientation(WindowManager windowManager) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Read fresh for this camera's id on each call.
        Camera.getCameraInfo(cameraId, info);
        camera.setDisplayOrientation(displayOrientation(info, windowManager.getDefaultDisplay().getRotation()));
    }
}
