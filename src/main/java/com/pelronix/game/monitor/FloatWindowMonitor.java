package com.pelronix.game.monitor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelronix.game.main.FYGameSDK;
import com.pelronix.game.manager.FloatManager;
import com.pelronix.game.manager.SdkManager;

/**
 * Runs while a user is logged in. About once a second it checks on the main thread that the float
 * button matches the game activity: removed once the activity is gone, shown again when the
 * activity has the focus and no SDK screen is open.
 */
public class FloatWindowMonitor extends Thread {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean stopRequested;

    public FloatWindowMonitor(Activity activity) {
        this.activity = activity;
        // Must not keep the process alive.
        setDaemon(true);
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    @Override
    public void run() {
        while (!stopRequested) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            });
        }
    }

    private void check() {
        if (stopRequested) {
            return;
        }
        FloatManager floatManager = FloatManager.getInstance();
        if (activity.isFinishing() || activity.isDestroyed()) {
            floatManager.removeAllFloatViews();
            stopRequested = true;
        } else if (activity.hasWindowFocus() && FYGameSDK.isLogin()
                && !floatManager.isFloatShowing() && !SdkManager.getInstance().isAnyShowing()) {
            floatManager.showIfLoggedIn(activity);
        }
    }
}
