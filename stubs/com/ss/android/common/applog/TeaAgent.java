// Stand-in for the ByteDance AppLog agent (TeaAgent): keeps the config it was started with and
// counts pause/resume, in public static state a test can read. Nothing is sent anywhere.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaAgent {

    public static volatile TeaConfig config;
    public static volatile int pauseCount;
    public static volatile int resumeCount;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
    }

    public static synchronized void onResume(Context context) {
        resumeCount++;
    }
}
