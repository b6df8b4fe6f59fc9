/*
 * Declares capture controls: taking a picture, cycling the flash mode, switching camera, getting
 * and setting zoom up to a maximum, and releasing the camera.
 */
package com.yongchun.library.sweetcamera;

public interface ICameraOperation {
    void takePicture();

    void switchFlashMode();

    void switchCamera();

    void setZoom(int zoom);

    int getZoom();

    int getMaxZoom();

    void releaseCamera();

}
