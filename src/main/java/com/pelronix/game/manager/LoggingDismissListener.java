package com.pelronix.game.manager;

import android.content.DialogInterface;

/**
 * Clears SdkManager's logging dialog reference however that dialog was closed.
 */
class LoggingDismissListener implements DialogInterface.OnDismissListener {
    final SdkManager manager;

    LoggingDismissListener(SdkManager owner) {
        this.manager = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dismissLogging();
    }
}
