/*
 * Picks a storage directory and writes byte arrays into it. rootFile uses a fixed folder on
 * external storage when that storage is mounted, and the app cache directory otherwise. saveFile
 * writes into whichever directory rootFile returns, replacing any earlier content, and returns
 * null if an IOException occurs.
 */
package com.brirotra.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardUtils {
    //路径
    public static final  String DIR="/ZaZhuang/" ;
    /**
     * 是否安装了SD卡
     */
    public static boolean hasSdCard() {
        // Only the fully mounted state counts; a read-only mount reports a different state and
        // falls back to the cache directory.
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    /**
     * 根目录
     */
    public static File rootFile(Context ctx) {
        File dir;
        if (hasSdCard()) {
            File sdCard = Environment.getExternalStorageDirectory();
            // DIR starts and ends with a slash, so it can be appended directly to the storage
            // path.
            dir = new File(sdCard.getAbsolutePath() + DIR);
            if (!dir.exists())
                dir.mkdirs();
        } else {
            dir = ctx.getCacheDir();
        }

        return dir;
    }

    public static File saveFile(Context ctx, String fileName, byte[] b) {
        File file;
        try {
            file = new File(rootFile(ctx).getAbsolutePath(), fileName);
            if (!file.exists())
                file.createNewFile();

            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The stream opens in overwrite mode, so an existing file is truncated rather than
                // appended to.
                fos.write(b, 0, b.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null on any I/O failure and must check for it before using the file.
            file = null;
        }
        return file;
    }

}
