/*
 * Captures an ID card photo by driving an EasyCamera directly on a SurfaceView, then returns the
 * saved file's path. onCreate binds the views, requests the CAMERA permission and registers the
 * surface callback. The grant opens the camera and starts preview, and surfaceChanged starts
 * preview and resizes the view to the preview's aspect ratio. A capture rotates the JPEG, saves it
 * as PNG, stores imgPath and messages the handler to show review state. The next press closes the
 * camera, finishes and passes the path to ImageSelectorActivity. The field easyCamera is shared
 * state, and null means no camera is open.
 */
package com.yongchun.library.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yongchun.library.R;
import com.yongchun.library.camera.DefaultEasyCamera;
import com.yongchun.library.camera.EasyCamera;
import com.yongchun.library.utils.FileUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("all")
@SuppressWarnings("deprecation")
public class IdCardCameraActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivBg;
    private TextView tvHint;
    private TextView tvAgain;
    private ImageView ivTick;
    private TextView tvPicture;
    private RelativeLayout rlButton;
    private ImageView ivConvert;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Null until openCamera runs, and null again after surfaceDestroyed, a camera switch or the
     * done press closes it.
     */
    private EasyCamera easyCamera = null;
    /**
     * Set by startPreview in openCamera and in surfaceChanged; takePicture captures through it.
     */
    private EasyCamera.CameraActions cameraActions;

    private int mType;
    private String imgPath;
    /**
     * Gates surfaceChanged so preview starts once per visible run; onStop clears it.
     */
    private boolean previewIsRunning = false;
    /**
     * The camera index passed to DefaultEasyCamera.open; the switch button toggles it between 0
     * and 1.
     */
    private int currCameraId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_camera);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdCardCameraActivity.this.finish();
            }
        });
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        ivBg = findViewById(R.id.iv_bg);
        tvHint = findViewById(R.id.tv_hint);
        tvAgain = findViewById(R.id.tv_again);
        tvAgain.setOnClickListener(this);
        ivTick = findViewById(R.id.iv_tick);
        tvPicture = findViewById(R.id.tv_picture);
        rlButton = findViewById(R.id.rl_button);
        rlButton.setOnClickListener(this);
        ivConvert = findViewById(R.id.iv_convert);
        ivConvert.setOnClickListener(this);
        surfaceView = findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();

        MPermissions.requestPermissions(IdCardCameraActivity.this, 131, Manifest.permission.CAMERA);
        // Registered after the permission request. If the surface changes before the grant,
        // easyCamera is still null and surfaceChanged returns early, leaving openCamera to start
        // preview.
        initCallback();
    }

    private void initCallback() {
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                // Runs only while previewIsRunning is false, so repeated size changes within one
                // run neither restart preview nor resize the view again.
                if (!previewIsRunning) {
                    if (easyCamera == null) return;
                    try {
                        cameraActions = easyCamera.startPreview(surfaceHolder);
                        Camera.Parameters params = easyCamera.getParameters();
                        adjustView(params.getPreviewSize());
                        easyCamera.setParameters(params);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    previewIsRunning = true;
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Preview is stopped before closing. The field is then nulled so onRestart reopens
                // the camera and the other handlers skip it.
                if (easyCamera == null) return;
                easyCamera.stopPreview();
                easyCamera.close();
                easyCamera = null;
            }
        });
    }

    private void openCamera() {
        // Opens the camera at currCameraId and aligns its orientation using the window manager
        // before preview starts on the holder.
        easyCamera = DefaultEasyCamera.open(currCameraId);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        easyCamera.alignCameraAndDisplayOrientation(wm);
        try {
            cameraActions = easyCamera.startPreview(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true if a permission request was made
     * @see IdCardCameraActivity#onRequestPermissionsResult(int, String[], int[])
     */
    @SuppressLint("InlinedApi")
    private boolean reqCameraPermission() {
        boolean isReq = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = checkSelfPermission(Manifest.permission.CAMERA);

            List<String> perms = new ArrayList<>();

            if (check != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!perms.isEmpty()) {
                String[] reqList = perms.toArray(new String[perms.size()]);
                requestPermissions(reqList, 131);
                isReq = true;
            }
        }

        return isReq;
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra defaults to 1. Values 2 and 3 show the front or back card overlay, and
        // other values leave the layout's title and overlay untouched.
        mType = intent.getIntExtra("OPEN_TYPE",1);
        if (mType == 1) {
            tvTitle.setText(R.string.idcard_camera_title1);
            ivBg.setVisibility(View.GONE);
        } else if(mType == 2) {
            tvTitle.setText(R.string.idcard_camera_title2);
            ivBg.setImageResource(R.mipmap.idcard_front);
            ivBg.setVisibility(View.VISIBLE);
        } else if(mType == 3){
            tvTitle.setText(R.string.idcard_camera_title3);
            ivBg.setImageResource(R.mipmap.idcard_back);
            ivBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag lets onRestart or the next surfaceChanged start preview again.
        previewIsRunning = false;
        if (easyCamera != null) {
            easyCamera.stopPreview();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!previewIsRunning) {
            if (easyCamera != null) {
                try {
                    easyCamera.startPreview(surfaceHolder);
                } catch (IOException ignored) {
                }
            } else if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // surfaceDestroyed closed the camera in the background, so it is opened again.
                openCamera();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because surfaceDestroyed, a camera switch or the done press may already have
        // closed the camera.
        if (easyCamera != null) {
            easyCamera.close();
            easyCamera = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_button) {
            if (ivTick.getVisibility() == View.GONE) {
                // No camera is open while the permission is refused.
                if (easyCamera == null) return;
                takePicture();
            } else {
                // The camera is closed before finishing; the path handed on is the one takePicture
                // stored.
                if (easyCamera != null) {
                    easyCamera.close();
                    easyCamera = null;
                }
                finish();
                ImageSelectorActivity.getInstance().onSelectDone(imgPath);
            }
        } else if (v.getId() == R.id.tv_again) {
            EasyCamera.Callbacks.create().withRestartPreviewAfterCallbacks(true);
            try {
                easyCamera.startPreview(surfaceHolder);
            } catch (IOException ignored) {
            }
            // Restores the capture state, the reverse of what the handler shows.
            tvHint.setVisibility(View.VISIBLE);
            tvAgain.setVisibility(View.GONE);
            tvPicture.setVisibility(View.VISIBLE);
            ivTick.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_convert) {
            // Switching needs at least two cameras. The current camera is stopped, closed and
            // nulled before the other index is opened.
            int number = Camera.getNumberOfCameras();
            if (number > 1) {
                if (easyCamera != null) {
                    easyCamera.stopPreview();
                    easyCamera.close();
                    easyCamera = null;
                }
                // Toggles only between ids 0 and 1: with three cameras, index 2 is never chosen.
                currCameraId = (currCameraId == 0) ? 1 : 0;
                openCamera();
            }
        }
    }

    /**
     * 在{@link EasyCamera.PictureCallback#onPictureTaken(byte[], EasyCamera.CameraActions)}之后关闭预览界面。
     */
    private void takePicture() {
        EasyCamera.PictureCallback pc = new EasyCamera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, EasyCamera.CameraActions actions) throws InterruptedException {
                // Preview stops at capture; the retake button starts it again.
                easyCamera.stopPreview();
                // Rotate the JPEG by 90 degrees and save it as PNG
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                // Rotating around the centre with createBitmap swaps the dimensions, e.g. a
                // 1920x1080 JPEG becomes a 1080x1920 bitmap; filtering smooths the result.
                matrix.setRotate(90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                Bitmap bitmapRota = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                FileOutputStream fos = null;
                try {
                    // FileUtils chooses the target file, and imgPath is recorded before anything
                    // is written.
                    File file = FileUtils.createCameraFile(IdCardCameraActivity.this);
                    imgPath = file.getAbsolutePath();
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmapRota.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // The review state is shown only after compress returns; an IOException skips
                    // this step and leaves the capture state on screen.
                    handler.sendEmptyMessage(0);
                } catch (IOException ioe) {
                } finally {
                    // The stream is closed on every path, and errors from closing are ignored.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
            }
        };
        // Only a JPEG callback is registered, so onPictureTaken receives the compressed bytes that
        // it decodes.
        cameraActions.takePicture(EasyCamera.Callbacks.create().withJpegCallback(pc));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissions dispatches the result through the PermissionProxy, so code 131 reaches
        // requestCameraSuccess or requestCameraFailed.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionGrant(131)
    public void requestCameraSuccess() {
        openCamera();
    }

    @PermissionDenied(131)
    public void requestCameraFailed() {
        // Only a toast is shown; easyCamera stays null, so the capture press returns early.
        Toast.makeText(IdCardCameraActivity.this, "禁止应用摄像头授权", Toast.LENGTH_SHORT).show();
    }

    /**
     * If you want the aspect ratio of your preview to scale correctly, you can do something like this based on the aspect ratio of your camera:
     *
     * @param size is camera size
     */
    private void adjustView(Camera.Size size) {
        // Preview sizes report width above height, so w*width/height gives a portrait height. For
        // example, a display width of 1080 and a preview size of 1920x1080 give h = 1080*1920/1080
        // = 1920 and topMargin = -(1920-1080)/2 = -420. The view becomes 1080x1920 and shifts up
        // 420 px, which puts its central 1080x1080 square at the parent's top edge.
        int w = getWindowManager().getDefaultDisplay().getWidth();
        int h = w * size.width / size.height;
        // The cast assumes the SurfaceView sits inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.topMargin = -(h - w) / 2;
        layoutParams.width = w;
        layoutParams.height = h;
        surfaceView.setLayoutParams(layoutParams);
    }

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success,
                                Camera camera) {
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the activity. Any message switches the screen to review state, hiding the hint and capture
     * label and showing the tick and retake button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvHint.setVisibility(View.GONE);
            tvAgain.setVisibility(View.VISIBLE);
            tvPicture.setVisibility(View.GONE);
            ivTick.setVisibility(View.VISIBLE);
        }
    };
}
