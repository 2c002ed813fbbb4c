package com.pelronix.game.base;

import android.app.Activity;
import android.os.Bundle;

import com.pelronix.game.manager.ActivityManager2;

/**
 * SDK screens register in ActivityManager2 while they exist, so a logout can finish them all.
 */
public class BaseActivity extends Activity {

    private String activityKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager may change the key (help pages are numbered), so the returned one is kept.
        activityKey = ActivityManager2.getInstance().register(getClass().getSimpleName(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager2.getInstance().unregister(activityKey);
    }
}
