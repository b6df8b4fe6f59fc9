/*
 * Runs a camera preview on this surface and saves pictures from it. openCamera opens the camera
 * named by cameraId through the helper, turns the preview to the display and starts it; the
 * surface callbacks restart or stop the preview as the surface comes and goes. takePicture decodes
 * the shot, turns it a quarter clockwise, writes it as a PNG to a new file and hands the path to
 * the listener. The camera field is shared by all methods; release and a failed open leave it
 * null, which the preview, picture and release methods check, while the flash and zoom methods
 * need it open.
 */
package com.yongchun.library.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.yongchun.library.sweetcamera.CameraHelper;
import com.yongchun.library.sweetcamera.ICameraHelper;
import com.yongchun.library.sweetcamera.ICameraOperation;
import com.yongchun.library.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera preview of CameraSurfaceActivity: opens the back camera (0) or the front one (1)
 * through an ICameraHelper and saves each picture, turned by 90 degrees, as a PNG.
 */
@SuppressWarnings("deprecation")
public class CameraSurfaceView extends SurfaceView implements ICameraOperation, SurfaceHolder.Callback {

    public interface OnPictureSavedListener {
        void onPictureSaved(String path);
    }

    private final ICameraHelper cameraHelper = new CameraHelper();
    private Camera camera;
    /**
     * 0 or 1; switchCamera flips between the two.
     */
    private int cameraId = 0;
    private OnPictureSavedListener onPictureSavedListener;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPictureSavedListener(OnPictureSavedListener listener) {
        onPictureSavedListener = listener;
    }

    public void openCamera() {
        try {
            // A failure, such as a refused permission or a camera in use, is logged and returns
            // before the orientation and preview steps.
            camera = cameraHelper.openCameraFacing(cameraId);
        } catch (Exception e) {
            Log.e("CameraSurfaceView", "camera " + cameraId + " cannot be opened", e);
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        cameraHelper.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses the same mounting and display-rotation arithmetic as DefaultEasyCamera, so front
        // cameras are mirrored.
        camera.setDisplayOrientation(DefaultEasyCamera.displayOrientation(info, wm.getDefaultDisplay().getRotation()));
        // surfaceCreated calls startPreview again once the surface exists.
        startPreview();
    }

    public void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraSurfaceView", "preview cannot start", e);
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void takePicture() {
        // No camera is open while the permission is refused.
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                // The preview stays stopped after a picture until startPreview is called again.
                taken.stopPreview();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                // Turning 90 degrees about the centre swaps the sides: a 640x480 shot is saved as
                // 480x640.
                matrix.setRotate(90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                try {
                    File file = FileUtils.createCameraFile(getContext());
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality value 100 has no effect.
                        rotated.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                    // The listener hears only of pictures that were written; a failed file or
                    // write is just logged.
                    if (onPictureSavedListener != null) {
                        onPictureSavedListener.onPictureSaved(file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    Log.e("CameraSurfaceView", "picture not saved", e);
                }
            }
        });
    }

    @Override
    public void switchFlashMode() {
        Camera.Parameters params = camera.getParameters();
        // Torch goes off; any other mode, null included, goes to torch.
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())
                ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
    }

    /**
     * Toggles between the back and the front camera where there are two.
     */
    @Override
    public void switchCamera() {
        // With one camera nothing changes; otherwise the open camera is released before the other
        // one is opened.
        if (cameraHelper.getNumberOfCameras() > 1) {
            releaseCamera();
            cameraId = cameraId == 0 ? 1 : 0;
            openCamera();
        }
    }

    @Override
    public void setZoom(int zoom) {
        Camera.Parameters params = camera.getParameters();
        // Clamped to the camera's maximum: 50 with a maximum of 30 sets 30.
        params.setZoom(Math.min(zoom, params.getMaxZoom()));
        camera.setParameters(params);
    }

    @Override
    public int getZoom() {
        return camera.getParameters().getZoom();
    }

    @Override
    public int getMaxZoom() {
        return camera.getParameters().getMaxZoom();
    }

    @Override
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Nulling makes later preview, picture and release calls do nothing.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the preview to the new surface again.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops frames while there is no surface; the camera stays open until releaseCamera.
        stopPreview();
    }
}
