/*
 * Reports whether the Camera2 API is usable. It returns false below Lollipop, when there are no
 * camera IDs, when an ID is null or blank, when any camera is at the LEGACY hardware level, or on
 * any error. It returns true only when every listed camera passes. A null context throws before
 * any of these checks.
 */
package com.yongchun.library.utils;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class CameraUtils {

    public static boolean hasCamera2(Context context) {
        boolean result;
        if (context == null) {
            throw new NullPointerException("context == null");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            result = false;
        } else {
            try {
                CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String[] idList = manager.getCameraIdList();
                if (idList.length == 0) {
                    result = false;
                } else {
                    int count = idList.length;
                    int index = 0;

                    // Scans the IDs in order and stops at the first failing one; reaching the end
                    // means all passed, e.g. IDs {"0","1"} both at FULL level yield true.
                    while (true) {
                        if (index >= count) {
                            result = true;
                            break;
                        }

                        String cameraId = idList[index];
                        if (cameraId == null || cameraId.trim().isEmpty()) {
                            result = false;
                            break;
                        }

                        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                        Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                        // Legacy hardware level devices do not really support camera2
                        if (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                            result = false;
                            break;
                        }

                        ++index;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }
}
