package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MPermissions library (not served by any registry): asks Android for the
 * permissions not yet granted and routes the answer to the activity's X$$PermissionProxy class,
 * found by name.
 */
public final class MPermissions {

    private MPermissions() {
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            proxy(activity).grant(activity, requestCode);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        // An empty answer means the request was cancelled.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            proxy(activity).grant(activity, requestCode);
        } else {
            proxy(activity).denied(activity, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Activity> proxy(Activity activity) {
        try {
            return (PermissionProxy<Activity>) Class.forName(activity.getClass().getName() + "$$PermissionProxy")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no permission proxy for " + activity.getClass().getName(), e);
        }
    }
}
