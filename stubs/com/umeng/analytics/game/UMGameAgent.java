// Stand-in for the Umeng game analytics agent (UMGameAgent): counts pause and resume, in public
// static state a test can read. Nothing is sent anywhere.
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {

    public static volatile int pauseCount;
    public static volatile int resumeCount;

    public static void init(Context context) {
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
    }

    public static synchronized void onResume(Context context) {
        resumeCount++;
    }
}
