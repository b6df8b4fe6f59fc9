/*
 * Captures a photo through CameraSurfaceView, which does the camera work, and returns the saved
 * file's path. onCreate binds the views, requests the CAMERA permission and reads OPEN_TYPE to
 * pick the title and overlay; the camera opens only when MPermissions reports the grant. When the
 * view saves a picture, its listener keeps the path and messages the handler, which switches to
 * review state with the tick visible. The capture button then releases the camera, finishes and
 * passes the path to ImageSelectorActivity, while the retake button restarts preview.
 */
package com.yongchun.library.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yongchun.library.R;
import com.yongchun.library.camera.CameraSurfaceView;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

@SuppressLint("all")
@SuppressWarnings("deprecation")
public class CameraSurfaceActivity extends AppCompatActivity implements View.OnClickListener  {
    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivBg;
    private TextView tvHint;
    private TextView tvAgain;
    private ImageView ivTick;
    private TextView tvPicture;
    private RelativeLayout rlButton;
    private ImageView ivConvert;
    private CameraSurfaceView cameraSurfaceView;

    /**
     * Holds the OPEN_TYPE value, which defaults to 1 when the extra is missing. 1 hides the
     * overlay, 2 and 3 show the front or back card overlay, and other values keep the layout's own
     * title and overlay.
     */
    private int mType;
    private String imgPath;
    /**
     * Cleared in onStop and read in onRestart to decide whether to restart preview.
     */
    private boolean previewIsRunning = false;
    private int currCameraId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_surface);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraSurfaceActivity.this.finish();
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
        cameraSurfaceView = findViewById(R.id.surface_view);
        // The saved path is stored before the message is sent, so both the review state and the
        // later hand-off see the new file.
        cameraSurfaceView.setOnPictureSavedListener(new CameraSurfaceView.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(String path) {
                imgPath = path;
                handler.sendEmptyMessage(0);
            }
        });

        // Requested only after cameraSurfaceView is assigned, because the grant callback opens the
        // camera through it.
        MPermissions.requestPermissions(CameraSurfaceActivity.this, 131, Manifest.permission.CAMERA);
    }

    private void initData() {
        Intent intent = getIntent();
        mType = intent.getIntExtra("OPEN_TYPE",1);
        if (mType == 1) {
            tvTitle.setText(R.string.idcard_camera_title1);
            ivBg.setVisibility(View.GONE);
        } else if (mType == 2) {
            tvTitle.setText(R.string.idcard_camera_title2);
            ivBg.setImageResource(R.mipmap.idcard_front);
            ivBg.setVisibility(View.VISIBLE);
        } else if (mType == 3) {
            tvTitle.setText(R.string.idcard_camera_title3);
            ivBg.setImageResource(R.mipmap.idcard_back);
            ivBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        previewIsRunning = false;
        // Preview stops whenever the activity leaves the screen; onRestart starts it again.
        cameraSurfaceView.stopPreview();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!previewIsRunning) {
            cameraSurfaceView.startPreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released when the activity is destroyed, which includes finishing through
        // the back button.
        cameraSurfaceView.releaseCamera();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_button) {
            // The tick is visible only after a capture: before it the button takes the photo.
            if (ivTick.getVisibility() == View.GONE) {
                cameraSurfaceView.takePicture();
            } else {
                // Releases the camera before handing the captured path to the shared
                // ImageSelectorActivity instance; imgPath was set by the saved-picture listener.
                cameraSurfaceView.releaseCamera();
                finish();
                ImageSelectorActivity.getInstance().onSelectDone(imgPath);
            }

        } else if (v.getId() == R.id.tv_again) {
            // Retake: restarts preview and restores the capture-state views, the reverse of what
            // the handler shows.
            cameraSurfaceView.startPreview();
            tvHint.setVisibility(View.VISIBLE);
            tvAgain.setVisibility(View.GONE);
            tvPicture.setVisibility(View.VISIBLE);
            ivTick.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_convert) {
            cameraSurfaceView.switchCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissions dispatches the result through the PermissionProxy, so code 131 reaches
        // requestCameraSuccess or requestCameraFailed.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionGrant(131)
    public void requestCameraSuccess() {
        cameraSurfaceView.openCamera();
    }

    @PermissionDenied(131)
    public void requestCameraFailed() {
        // Only a short toast is shown here; no camera is opened.
        Toast.makeText(CameraSurfaceActivity.this, "禁止应用摄像头授权", Toast.LENGTH_SHORT).show();
    }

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
