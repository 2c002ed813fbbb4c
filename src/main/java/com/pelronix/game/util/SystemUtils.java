/*
 * Device checks: the API level, a device id read behind a permission check, and a walk from any
 * Context to the Activity it wraps.
 */
package com.pelronix.game.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SystemUtils {

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** 设备号；没有 READ_PHONE_STATE 权限或取不到时返回空字符串 */
    public static String getIMEI(Context context) {
        // No permission, no telephony service, a null id or a SecurityException all give an empty
        // string, never null.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 从 Context 的包装链中找到 Activity，找不到返回 null */
    public static Activity findActivity(Context context) {
        // Each step unwraps one base context; a base that is not a ContextWrapper, such as the one
        // under an Application, ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
