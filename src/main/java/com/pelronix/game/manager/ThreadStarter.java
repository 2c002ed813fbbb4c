/*
 * Runs on the main thread after LoginFlow's one-second delay. It creates and starts a
 * FloatWindowMonitor for the given activity and stores it in LoginFlow.thread, so stopThread can
 * stop it later.
 */
package com.pelronix.game.manager;

import android.app.Activity;

import com.pelronix.game.monitor.FloatWindowMonitor;
import com.pelronix.game.util.Logger;

class ThreadStarter implements Runnable {
    final LoginFlow manager;
    final Activity activity;

    ThreadStarter(LoginFlow owner, Activity activity) {
        this.manager = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginFlow.thread = new FloatWindowMonitor(this.activity);
        LoginFlow.thread.start();
        Logger.printObject("初始化后台线程：初始化成功");
    }
}
