package com.pelronix.game.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelronix.game.manager.FloatManager;

/**
 * Hides the float button when the player presses Home. FYGameSDK registers the single instance
 * for the close-system-dialogs broadcast.
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private static HomeKeyReceiver instance;

    public static HomeKeyReceiver getInstance() {
        if (instance == null) {
            instance = new HomeKeyReceiver();
        }
        return instance;
    }

    /** The instance if one was created, otherwise null. */
    public static HomeKeyReceiver getExistingInstance() {
        return instance;
    }

    private HomeKeyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            // The game goes to the background; its onResume shows the button again.
            FloatManager.getInstance().removeAllFloatViews();
        }
    }
}
