/*
 * Declares camera lookup operations: opening a camera by index, checking whether one exists,
 * counting cameras and filling in per-camera info.
 */
package com.yongchun.library.sweetcamera;

import android.hardware.Camera;

public interface ICameraHelper {
    Camera openCameraFacing(int index) throws Exception;

    boolean hasCamera(int index);

    int getNumberOfCameras();

    void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo);

}
