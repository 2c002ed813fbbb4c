package com.norvivik.kitchen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays one rewarded video through the ad SDK. When the ad reports its reward check, it returns
 * result code 101 with a "data" extra, a JSON string {"rewardVerify","rewardName","rewardAmount"}
 * that carries the check's result whether it passed or not, and finishes. Leaving earlier gives RESULT_CANCELED, which MainActivity ignores.
 */
public class RewardVideoActivity extends Activity {

    private static final String TAG = "RewardVideoActivity";
    public static final int RESULT_REWARD = 101;

    /** The rewarded-video ad code and the reward it grants. */
    static final String AD_CODE_ID = "900000000";
    static final String REWARD_NAME = "金币";
    static final int REWARD_AMOUNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AD_CODE_ID)
                .setRewardName(REWARD_NAME)
                .setRewardAmount(REWARD_AMOUNT)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (isFinishing()) {
                    return;
                }
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "reward video complete");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if (isFinishing()) {
                            return;
                        }
                        setResult(RESULT_REWARD, new Intent().putExtra("data",
                                rewardJson(rewardVerify, rewardName, rewardAmount)));
                        finish();
                    }
                });
                ad.showRewardVideoAd(RewardVideoActivity.this);
            }
        });
    }

    private static String rewardJson(boolean rewardVerify, String rewardName, int rewardAmount) {
        try {
            return new JSONObject()
                    .put("rewardVerify", rewardVerify)
                    .put("rewardName", rewardName)
                    .put("rewardAmount", rewardAmount)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
