// Stand-in for the Umeng common SDK configuration (UMConfigure): records the settings the app
// passes, in public static state a test can read. Nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static volatile boolean logEnabled;
    public static volatile boolean initialized;
    public static volatile int deviceType;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, int type, String pushSecret) {
        deviceType = type;
        initialized = true;
    }
}
