package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yongchun.library.utils.CameraUtils;

/**
 * Started for a result with OPEN_TYPE (1 拍照, 2 身份证正面, 3 身份证反面): opens the camera screen
 * for that type and answers RESULT_OK with the confirmed photo's path in REQUEST_OUTPUT, or
 * RESULT_CANCELED when the camera screen closes without one.
 */
public class ImageSelectorActivity extends Activity {

    public static final String REQUEST_OUTPUT = "outputPath";
    private static final int REQUEST_CAMERA = 67;
    /**
     * This holds the running activity so the camera screen can reach onSelectDone.
     */
    private static ImageSelectorActivity instance;

    public static ImageSelectorActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // After recreation the camera screen is already running and will answer; starting it again
        // would open a second one.
        if (savedInstanceState == null) {
            Class<?> screen = CameraUtils.hasCamera2(this) ? CameraSurfaceActivity.class : IdCardCameraActivity.class;
            // OPEN_TYPE defaults to 1 (拍照) and is passed on unchanged.
            Intent intent = new Intent(this, screen).putExtra("OPEN_TYPE", getIntent().getIntExtra("OPEN_TYPE", 1));
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    /**
     * The camera screen's confirmed photo.
     */
    public void onSelectDone(String path) {
        setResult(RESULT_OK, new Intent().putExtra(REQUEST_OUTPUT, path));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera screen closed; without a confirmed photo there is no path to give.
        if (requestCode == REQUEST_CAMERA && !isFinishing()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced this one; it must not be cleared.
        if (instance == this) {
            instance = null;
        }
    }
}
