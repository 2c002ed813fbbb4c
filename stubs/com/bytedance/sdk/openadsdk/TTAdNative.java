// Stand-in for the ad SDK's ad loader (TTAdNative): "loads" a rewarded video at once and hands it
// to the listener on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    TTAdNative() {
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        final TTRewardVideoAd ad = new TTRewardVideoAd(adSlot);
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewardVideoAdLoad(ad));
    }
}
