package com.yongchun.library.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * 新建一个拍照用的空文件, in the app's pictures folder (its files folder when there is no
     * external storage).
     */
    public static File createCameraFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir is null when external storage is unavailable.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // createTempFile adds a unique part between prefix and suffix, so two pictures taken in
        // the same millisecond get different files.
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".png", dir);
    }
}
