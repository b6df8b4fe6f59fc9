package com.yongchun.library.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * An open camera (android.hardware.Camera): its preview on a surface, its parameters, and pictures
 * taken through the CameraActions of a running preview.
 */
public interface EasyCamera {

    /**
     * Shows the preview on holder and returns the actions for taking pictures from it.
     */
    CameraActions startPreview(SurfaceHolder holder) throws IOException;

    void stopPreview();

    void close();

    Camera.Parameters getParameters();

    void setParameters(Camera.Parameters parameters);

    /**
     * Turns the preview so that it stands upright on the display's current rotation.
     */
    void alignCameraAndDisplayOrientation(WindowManager windowManager);

    interface CameraActions {
        void takePicture(Callbacks callbacks);
    }

    interface PictureCallback {
        /**
         * data is the JPEG. Throwing InterruptedException still lets a requested preview restart
         * happen.
         */
        void onPictureTaken(byte[] data, CameraActions actions) throws InterruptedException;
    }

    /**
     * What happens once a picture is taken.
     */
    class Callbacks {
        PictureCallback jpegCallback;
        boolean restartPreviewAfterCallbacks;

        /**
         * Instances are built through create() and the with- methods. jpegCallback must be set
         * before takePicture; restart defaults to false.
         */
        private Callbacks() {
        }

        public static Callbacks create() {
            return new Callbacks();
        }

        public Callbacks withJpegCallback(PictureCallback callback) {
            jpegCallback = callback;
            return this;
        }

        public Callbacks withRestartPreviewAfterCallbacks(boolean restart) {
            restartPreviewAfterCallbacks = restart;
            return this;
        }
    }
}
