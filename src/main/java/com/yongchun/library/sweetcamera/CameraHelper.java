/*
 * Passes camera opening, counting and info lookups straight to the legacy Camera class.
 */
package com.yongchun.library.sweetcamera;

import android.hardware.Camera;

/**
 * ICameraHelper over the legacy android.hardware.Camera API.
 */
public class CameraHelper implements ICameraHelper {

    @Override
    public Camera openCameraFacing(int index) throws Exception {
        // Throws when the camera is missing or held elsewhere.
        return Camera.open(index);
    }

    @Override
    public boolean hasCamera(int index) {
        // True only for ids 0 to count - 1: with two cameras, 0 and 1.
        return index >= 0 && index < getNumberOfCameras();
    }

    @Override
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        Camera.getCameraInfo(cameraId, cameraInfo);
    }
}
