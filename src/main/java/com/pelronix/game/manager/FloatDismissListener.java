package com.pelronix.game.manager;

import android.content.DialogInterface;

/**
 * Clears SdkManager's overlay reference however that dialog was closed.
 */
class FloatDismissListener implements DialogInterface.OnDismissListener {
    final SdkManager manager;

    FloatDismissListener(SdkManager owner) {
        this.manager = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dismissOverlay();
    }
}
