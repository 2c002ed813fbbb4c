/*
 * Gives static entry points that forward game events to two analytics libraries,
 * TeaAgent/EventUtils and Tracking. Each library is guarded by its own static switch. init reads
 * both switches from the fysdk_game.info asset and sets up only the libraries that are switched
 * on. Until init succeeds, both switches are false and every report and lifecycle method returns
 * without doing anything.
 */
package com.pelronix.game.tracking;

import android.app.Activity;
import android.content.Context;

import com.pelronix.game.bean.RoleInfo;
import com.pelronix.game.user.LoginHelper;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ThirdPartyTracker {

    /**
     * 是否打开了头条
     */
    private static boolean touTiaoEnabled = false;

    /**
     * 是否打开了Tracking
     */
    private static boolean trackEnabled = false;


    public static void reportLevel(RoleInfo roleInfo) {
        if (!touTiaoEnabled) return;
        // Levels are forwarded only for submit types 1 and 2, and every other type is ignored.
        if (roleInfo.getSubmitType() != 1 && roleInfo.getSubmitType() != 2) return;
        EventUtils.setUpdateLevel(roleInfo.getLevel());
    }


    /**
     * @param orderId  游戏订单id
     * @param amount   充值金额(人民币)
     */
    public static void reportOrder(String orderId, double amount) {
        if (!trackEnabled) return;
        // The currency is always "CNY" and the amount is narrowed to float, so 6.0 becomes 6.0f.
        Tracking.setOrder(orderId, "CNY", (float) amount);
    }


    public static void reportPurchase(String missionId, String missionName, String missionType, int paymentPriceInCent, String currencyType, String paymentType, boolean paymentSucceeded, int missionRewardGotInGem) {
        if (touTiaoEnabled) {
            // The arguments are passed unchanged, and the price stays in cents as the parameter
            // name says.
            EventUtils.setPurchase(missionId, missionName, missionType, paymentPriceInCent, currencyType, paymentType, paymentSucceeded, missionRewardGotInGem);
        }
        if (trackEnabled) {
        }
    }

    public static void reportLoginSuccess() {
        if (!trackEnabled) return;
        // Reads the user id from LoginHelper, so call it only after the login data is stored.
        Tracking.setLoginSuccessBusiness(LoginHelper.getUserInfo().getUserId());
    }

    public static void reportRegister(String registerType, boolean success) {
        if (touTiaoEnabled) {
            EventUtils.setRegister(registerType, success);
        }
        if (trackEnabled) {
            // Tracking records only successful registrations, while EventUtils gets both outcomes.
            if (success) Tracking.setRegisterWithAccountID(LoginHelper.getUserInfo().getUserId());
        }
    }

    /**
     * Forwards Activity pause and resume to TeaAgent only, so call it from the host Activity's
     * matching callbacks.
     */
    public static void onPause(Activity activity) {
        if (touTiaoEnabled) {
            TeaAgent.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (touTiaoEnabled) {
            TeaAgent.onResume(activity);
        }
    }

    public static void recycle() {
        if (trackEnabled) {
            // Shuts down the Tracking SDK but leaves both switches as they were.
            Tracking.exitSdk();
        }
    }

    public static void init(Context context) {
        InputStream in = null;
        InputStreamReader inputStreamReader = null;
        try {
            Properties p = new Properties();
            in = context.getResources().getAssets().open("fysdk_game.info");
            // The properties are read as UTF-8 text.
            inputStreamReader = new InputStreamReader(in, "UTF-8");
            p.load(inputStreamReader);
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
            // value switches the library off. A missing key makes p.get return null, and calling
            // toString on it throws.
            touTiaoEnabled = Boolean.parseBoolean(p.get("TouTiaoSwitch").toString());
            trackEnabled = Boolean.parseBoolean(p.get("TrackSwitch").toString());

            if (touTiaoEnabled) {
                TeaAgent.init(TeaConfigBuilder.create(context.getApplicationContext())
                        .setAppName(p.get("TouTiaoAppName").toString())
                        .setChannel(p.get("TouTiaoChannel").toString())
                        .setAid(Integer.parseInt(p.get("TouTiaoAppid").toString()))
                        .createTeaConfig());
            }
            if (trackEnabled) {
                // 实例化 tracking SDK,传入AppKey和channelId
                Tracking.initWithKeyAndChannelId(context.getApplicationContext(), p.get("TrackAppKey").toString(), p.get("TrackChannel").toString());
            }
        } catch (Exception e) {
            // Any exception in the try block is printed and skips the steps after it, while
            // switches already assigned keep their values.
            e.printStackTrace();
        } finally {
            try {
                // Both are null-checked because open or the reader constructor can throw before
                // either is assigned.
                if (in != null) {
                    in.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
