/*
 * Shows a toast at once: showToast always uses the short length, while showToastWithDuration
 * passes the caller's duration through.
 */
package com.pelronix.game.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastWithDuration(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
