// Stand-in for the ad SDK's entry point (TTAdSdk): init (with a config) makes the one ad manager;
// getAdManager hands it out. Its rewarded videos "play" at once (see TTRewardVideoAd).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager adManager;

    public static synchronized void init(Context context, TTAdConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        if (adManager == null) {
            adManager = new TTAdManager();
        }
    }

    /** Throws IllegalStateException before init. */
    public static synchronized TTAdManager getAdManager() {
        if (adManager == null) {
            throw new IllegalStateException("TTAdSdk.init was not called");
        }
        return adManager;
    }
}
