/*
 * Starts and stops the background FloatWindowMonitor that runs while a user is logged in.
 * startThread first stops any running or pending monitor. If a user is logged in, it then posts a
 * ThreadStarter to the main thread one second later. ThreadStarter stores the new monitor in the
 * static field, so stopThread can ask it to stop. Both calls do nothing below API 19.
 */
package com.pelronix.game.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pelronix.game.monitor.FloatWindowMonitor;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.util.Logger;

public class LoginFlow {
         private static LoginFlow instance;
         public static LoginFlow getInstance() {
        if (instance == null) {
            instance = new LoginFlow();
        }
        return instance;
    }
    private LoginFlow() {
    }


    /**
     * Written by ThreadStarter and cleared by stopThread; it is null while no monitor is running.
     */
    static FloatWindowMonitor thread;
    private final Handler handler = new Handler(Looper.getMainLooper());


    public void stopThread() {
        Logger.printObject("回收后台线程：开始");
        if (Build.VERSION.SDK_INT < 19) {
            Logger.printObject("回收后台线程：取消-当前系统版本小于19: " + Build.VERSION.SDK_INT);
            return;
        }
        // A start still pending is dropped as well.
        handler.removeCallbacksAndMessages(null);
        if (thread != null) {
            // Stopping is cooperative: the monitor is asked to stop, but is not interrupted or
            // joined.
            thread.setStopRequested(true);
            thread = null;
            Logger.printObject("回收后台线程：回收成功");
        }
    }

    public void startThread(Activity activity) {
        Logger.printObject("初始化后台线程：开始");

        if (Build.VERSION.SDK_INT < 19) {
            Logger.printObject("初始化后台线程：取消-当前系统版本小于19: " + Build.VERSION.SDK_INT);
            return;
        }
        // Stopping first keeps at most one monitor alive, even when startThread is called
        // repeatedly.
        stopThread();
        if (LoginHelper.getUserInfo() == null) {
            Logger.printObject("初始化后台线程：未登录，取消初始化");
            return;
        }
        // The monitor is created one second later on the main thread.
        handler.postDelayed(new ThreadStarter(this, activity), 1000);
    }

}
