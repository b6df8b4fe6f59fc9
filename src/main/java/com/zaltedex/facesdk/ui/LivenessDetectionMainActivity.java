/*
 * Opens the front camera, falling back to camera 0, starts its preview and feeds every preview
 * frame to a LivenessDetector sized to the preview. The preview is started before the surface
 * exists; surfaceCreated attaches it to the layout's SurfaceView. Subclasses call
 * startVerification to begin checking and get the detector's results through the listener hooks,
 * where success and failure both stop the preview. onDestroy frees the detector and the camera.
 */
package com.zaltedex.facesdk.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.oliveapp.face.livenessdetectorsdk.livenessdetector.LivenessDetector;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.OliveappFaceInfo;
import com.zaltedex.facesdk.R;

import java.io.IOException;

/**
 * 活体检测: shows the front camera's preview (the first camera where there is no front one) and
 * hands its frames to the liveness engine, whose answers come back to the hooks below.
 */
@SuppressWarnings("deprecation")
public abstract class LivenessDetectionMainActivity extends Activity
        implements LivenessDetector.Listener, Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "LivenessDetection";

    /**
     * Protected so subclasses can reach the camera; null when Camera.open failed and once
     * destroyed.
     */
    protected Camera camera;
    private LivenessDetector detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness_detection_main);
        ((SurfaceView) findViewById(R.id.liveness_preview)).getHolder().addCallback(this);
        detector = new LivenessDetector(this);
        Camera.Size size;
        try {
            // Opened, turned, given the frame callback and started in this order, with the preview
            // size read last for the detector.
            camera = Camera.open(frontCameraId());
            // A fixed quarter turn, not worked out from the display's rotation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            // Any failure here, no camera included, goes to onInitializeFail and the detector is
            // never initialised.
            onInitializeFail(e);
            return;
        }
        detector.init(size.width, size.height);
    }

    private static int frontCameraId() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            // IllegalStateException is a RuntimeException, so onCreate's catch handles it.
            throw new IllegalStateException("no camera");
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        // No front-facing camera: the first one is used.
        return 0;
    }

    /**
     * Starts checking the preview frames for a live face.
     */
    protected void startVerification() {
        detector.startDetection();
    }

    /**
     * Shows that the face is being verified.
     */
    protected void showLoading() {
        findViewById(R.id.liveness_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void onInitializeSucc() {
        Log.i(TAG, "liveness engine ready");
    }

    @Override
    public void onInitializeFail(Throwable e) {
        Log.e(TAG, "liveness engine cannot start", e);
    }

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames livenessDetectionFrames, OliveappFaceInfo faceInfo) {
        // Stopping the preview also stops frames, so detection ends with the result.
        camera.stopPreview();
    }

    @Override
    public void onLivenessFail(int statusCode, LivenessDetectionFrames livenessDetectionFrames) {
        camera.stopPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera taken) {
        // Called for each frame while the preview runs, on the thread that opened the camera.
        detector.doDetection(data);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // camera is null when opening failed, so there is nothing to attach.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            Log.e(TAG, "preview cannot show", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detector.uninit();
        if (camera != null) {
            // The frame callback is cleared before release so no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }
}
