/*
 * Public static entry point a game calls to drive the SDK: setSDKCallBack must come first, then
 * onCreateAndInit loads the fysdk_game.info asset into GameConfig and sets isInited, and only
 * after that can login, pay and submitUserGameRole do anything. Login state is read from
 * LoginHelper's current user, and results go back to the game through the callback held by
 * CallbackManager. onPause and onResume hide and restore the floating buttons and forward to
 * ThirdPartyTracker. logout and recycle both tear down the same session state, but only logout
 * reports back to the game.
 */
package com.pelronix.game.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.pelronix.game.bean.PayOrderInfo;
import com.pelronix.game.bean.RoleInfo;
import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.callback.FYSDKCallBack;
import com.pelronix.game.constant.GameConfig;
import com.pelronix.game.constant.VersionConstants;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.user.UserInfoDao;
import com.pelronix.game.manager.ActivityManager2;
import com.pelronix.game.manager.CallbackManager;
import com.pelronix.game.manager.FloatManager;
import com.pelronix.game.manager.LoginFlow;
import com.pelronix.game.manager.PayManager;
import com.pelronix.game.manager.SdkManager;
import com.pelronix.game.monitor.HomeKeyReceiver;
import com.pelronix.game.tracking.ThirdPartyTracker;
import com.pelronix.game.util.CommonUtils;
import com.pelronix.game.util.Logger;
import com.pelronix.game.util.ToastUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 游戏接口类
 */
public class FYGameSDK {

    /**
     * Becomes true only when onCreateAndInit has read every required config key without an
     * exception; a failed init sets it back to false, so login keeps refusing.
     */
    private static boolean isInited;

    private static boolean DEBUG = Boolean.parseBoolean("false");

    public static String getAPPSecret() {
        return GameConfig.appKey;
    }

    public static String getAppId() {
        return GameConfig.APP_ID;
    }


    public static String getSDKVersion() {
        return VersionConstants.SDK_VERSION;
    }

    /**
     * Wraps LoginHelper's current user in a new UserInfo on each call, and returns null when no
     * one is logged in; pay and submitUserGameRole compare user ids against this.
     */
    public static UserInfo getUserInfo() {
        if (LoginHelper.getUserInfo() == null) {
            return null;
        }
        return new UserInfo(LoginHelper.getUserInfo(), false);
    }

    /**
     * The existence check keeps a repeated init from registering the receiver twice. The receiver
     * is registered on the application context, so it outlives the activity passed in.
     */
    private static void initHomeListener(Context context) {
        if (HomeKeyReceiver.getExistingInstance() == null) {
            HomeKeyReceiver mHomeKeyReceiver = HomeKeyReceiver.getInstance();
            final IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.getApplicationContext().registerReceiver(mHomeKeyReceiver, mHomeFilter);
        }
    }


    /**
     * Runtime permissions only exist from API 23. If even one is missing, the full array is
     * requested with request code 1895. The dialog is not awaited, so init goes on while it is
     * open.
     */
    private static void initPermission(Activity context) {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.KILL_BACKGROUND_PROCESSES
            };
            List<String> mPermissionList = new ArrayList<>();
            for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
                if (ContextCompat.checkSelfPermission(context, PERMISSIONS_STORAGE[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(PERMISSIONS_STORAGE[i]);
                }
            }
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(context, PERMISSIONS_STORAGE, 1895);
            }
        }
    }

    public static boolean isInited() {
        return isInited;
    }

    /**
     * Only changed through setIsRequestFloatPermission; logout and recycle reset it to false.
     */
    private static boolean isRequestFloatPermission = false;

    public static boolean isIsRequestFloatPermission() {
        return isRequestFloatPermission;
    }

    public static boolean isLogin() {
        if (LoginHelper.getUserInfo() == null) {
            return false;
        }
        return true;
    }

    /**
     * The checks run in a fixed order, init, then permissions, then network, then the stored
     * account. Each failing check shows a toast, and most also call onLoginFail, before returning.
     */
    public static void login(Activity context, boolean anonymousLogin) {
        if (!isInited()) {
            ToastUtils.showToast("FYSDK-请先初始化SDK", context);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] PERMISSIONS_STORAGE = {
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.KILL_BACKGROUND_PROCESSES
                };
                List<String> mPermissionList = new ArrayList<>();
                for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
                    if (ContextCompat.checkSelfPermission(context, PERMISSIONS_STORAGE[i]) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(PERMISSIONS_STORAGE[i]);
                    }
                }
                if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                    for (int i = 0; i < mPermissionList.size(); i++) {
                        Logger.debug(mPermissionList.get(i));
                    }
                    ToastUtils.showToast("部分必要权限申请未通过，请允许后再行登录", context);
                    // The login is reported as failed before the permission dialog appears (a
                    // cancel would make the game reopen the login at once, over and over). The
                    // game must call login again once the permissions are granted.
                    CallbackManager.getInstance().getCallBack().onLoginFail();
                    ActivityCompat.requestPermissions(context, PERMISSIONS_STORAGE, 1895);

                    return;
                }
            }

            // No network means no login attempt; the game gets onLoginFail.
            if (!CommonUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast("登录失败，请检查网络连接", context);
                CallbackManager.getInstance().getCallBack().onLoginFail();
                return;
            }
            // With no stored account the login dialog opens with empty fields. With an account,
            // anonymousLogin picks LoginHelper.autoLogin, and otherwise LoginHelper.logout is
            // called on that context.
            if (TextUtils.isEmpty(new UserInfoDao(context).getLatestUser().getAccount())) {
                SdkManager.getInstance().showLogin(context, "", "");
            } else {
                if (anonymousLogin) {
                    LoginHelper.autoLogin(context);
                } else {
                    LoginHelper.logout(context);
                }
            }
        }
    }

    /**
     * Stops the login thread, clears the current user so isLogin turns false, closes SDK
     * activities, dialogs and floating buttons, then tells the game. The callback is null-checked
     * because logout may run before setSDKCallBack.
     */
    public static void logout() {
        LoginFlow.getInstance().stopThread();
        setIsRequestFloatPermission(false);
        LoginHelper.setCurrentUser(null);
        ActivityManager2.getInstance().finishAll();
        SdkManager.getInstance().dismissAll();
        FloatManager.getInstance().removeAllFloatViews();//关闭前台悬浮按钮
        if (CallbackManager.getInstance().getCallBack() != null) {
            CallbackManager.getInstance().getCallBack().onLogoutSuccess();
        }
    }

    /**
     * Needs a callback already set, otherwise it only shows a toast and returns. Any exception
     * while reading the config leaves isInited false and skips the home-key receiver.
     */
    public static void onCreateAndInit(Activity context) {
        if (CallbackManager.getInstance().getCallBack() == null) {
            ToastUtils.showToast("FYSDK-请先设置SDK回调", context);
            return;
        }
        InputStream inputStream = null;
        InputStreamReader reader = null;
        try {
            Properties p = new Properties();
            // AppId, AppSecret, GameName, FullScreen and ScreenType are required. A missing key
            // makes p.get return null, and toString then throws into the catch. A non-numeric
            // ScreenType fails in parseInt the same way.
            inputStream = context.getResources().getAssets().open("fysdk_game.info");
            reader = new InputStreamReader(inputStream, "UTF-8");//防止中文乱码
            p.load(reader);
            GameConfig.APP_ID = p.get("AppId").toString();
            GameConfig.appKey = p.get("AppSecret").toString();
            GameConfig.gameName = p.get("GameName").toString();
            GameConfig.fullScreen = Boolean.parseBoolean(p.get("FullScreen").toString());
            GameConfig.screenOrientation = Integer.parseInt(p.get("ScreenType").toString());
            GameConfig.PACKAGE_NAME = context.getPackageName();
            // ServerUrl is the one optional key and defaults to an empty string.
            GameConfig.serverUrl = p.getProperty("ServerUrl", "");

            initPermission(context);

            ThirdPartyTracker.init(context.getBaseContext());
        } catch (Exception e) {
            ToastUtils.showToast("FYSDK-SDK初始化失败，请检查fysdk_game.info配置", context);
            e.printStackTrace();
            isInited = false;
            return;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after the try finished without an exception, so the home-key receiver is
        // registered only on a successful init.
        isInited = true;
        initHomeListener(context);

    }

    public static void onPause(Activity context) {
        FloatManager.getInstance().removeAllFloatViews();//关闭前台悬浮按钮
        ThirdPartyTracker.onPause(context);
    }


    public static void onResume(Activity context) {
        // The floating button comes back only when no SDK dialog is showing, so it does not sit
        // over an open login or pay screen.
        if (!SdkManager.getInstance().isAnyShowing()) {
            FloatManager.getInstance().showIfLoggedIn(context);//重启前台浮动窗口
        }
        ThirdPartyTracker.onResume(context);
    }

    /**
     * Every rejected order reaches the game as onPayCancel after a toast. Only the not-logged-in
     * branch null-checks the callback.
     */
    public static void pay(Activity context, PayOrderInfo payOrderInfo) {
        if (!isLogin()) {
            ToastUtils.showToast("FYSDK-请先登录", context);
            if (CallbackManager.getInstance().getCallBack() != null) {
                CallbackManager.getInstance().getCallBack().onPayCancel();
            }
        } else {
            String info = CommonUtils.validatePayOrder(payOrderInfo);
            if (!TextUtils.isEmpty(info)) {
                ToastUtils.showToast(info, context);
                CallbackManager.getInstance().getCallBack().onPayCancel();
                return;
            }
            // The order must name the logged-in user; for example, an order for user "A" while "B"
            // is logged in is cancelled rather than paid.
            if (!payOrderInfo.getUserId().equals(getUserInfo().getUserId())) {
                ToastUtils.showToast("FYSDK-用户ID不匹配, 建议退出游戏后重新登录", context);
                CallbackManager.getInstance().getCallBack().onPayCancel();
                return;
            }
            // The pay activity gets a new PayOrderInfo built from the game's object, not the
            // object itself.
            PayManager.startPayActivity(context, new PayOrderInfo(payOrderInfo));
        }
    }

    /**
     * 回收资源
     */
    public static void recycle() {
        // Tears down the same session state as logout and also releases ThirdPartyTracker, but
        // sends no onLogoutSuccess to the game.
        LoginFlow.getInstance().stopThread();
        setIsRequestFloatPermission(false);
        LoginHelper.setCurrentUser(null);
        ActivityManager2.getInstance().finishAll();
        SdkManager.getInstance().dismissAll();
        FloatManager.getInstance().removeAllFloatViews();//关闭前台悬浮按钮
        ThirdPartyTracker.recycle();
    }

    public static void setIsRequestFloatPermission(boolean isRequestFloatPermission) {
        FYGameSDK.isRequestFloatPermission = isRequestFloatPermission;
    }

    /**
     * A null callback is ignored, so a callback set earlier stays in place.
     */
    public static void setSDKCallBack(FYSDKCallBack callBack) {
        if (callBack == null) {
            return;
        }
        CallbackManager.getInstance().setCallBack(callBack);
    }

    /**
     * Drops the report without any callback when no one is logged in, the role is null or invalid,
     * or the role's user id differs from the logged-in user.
     */
    public static void submitUserGameRole(Context context, RoleInfo roleInfo) {
        if (!FYGameSDK.isLogin()) {
            return;
        }
        if (roleInfo == null || !roleInfo.isValid()) {
            return;
        }
        if (!roleInfo.getUserId().equals(FYGameSDK.getUserInfo().getUserId())) {
            return;
        }
        ThirdPartyTracker.reportLevel(roleInfo);
    }
}
