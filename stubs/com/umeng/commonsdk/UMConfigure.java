// Stand-in for the Umeng common SDK configuration (UMConfigure): takes the settings the app passes
// and does nothing with them. Nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, int type, String pushSecret) {
    }
}
