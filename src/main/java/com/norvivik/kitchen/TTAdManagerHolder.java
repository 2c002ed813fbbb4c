package com.norvivik.kitchen;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once (MainActivity.onCreate) and hands out its ad manager.
 */
public class TTAdManagerHolder {

    /** The app's id and name at the ad network. */
    static final String AD_APP_ID = "5000000";
    static final String AD_APP_NAME = "kitchen";

    private static boolean inited;

    public static synchronized void init(Context context) {
        if (inited) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(AD_APP_ID)
                .appName(AD_APP_NAME)
                .build());
        inited = true;
    }

    /** The ad manager; init must have run. */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
