package com.pelronix.game.manager;

import android.content.DialogInterface;

/**
 * Clears SdkManager's action reference however that dialog was closed.
 */
class ActionDismissListener implements DialogInterface.OnDismissListener {
    final SdkManager manager;

    ActionDismissListener(SdkManager owner) {
        this.manager = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dismissAction();
    }
}
