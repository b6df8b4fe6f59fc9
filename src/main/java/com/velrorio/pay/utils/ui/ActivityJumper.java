package com.velrorio.pay.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opens a screen for a result, with the bundle as its extras; the screens answer with result codes
 * (2, 4, 8, 11, 12) that the opener reads in onActivityResult.
 */
public class ActivityJumper {

    public static void jump(Context context, Class<?> target, String action, Bundle extras) {
        startActivity(context, target, action, extras);
    }

    /**
     * @param action the intent's action, none when empty
     */
    public static void startActivity(Context context, Class<?> target, String action, Bundle extras) {
        Intent intent = new Intent(context, target);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        intent.putExtras(extras);
        // From an Activity the screen opens for a result with request code 0. Other contexts
        // cannot get results, and they need FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
