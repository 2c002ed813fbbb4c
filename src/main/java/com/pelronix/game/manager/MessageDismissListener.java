package com.pelronix.game.manager;

import android.content.DialogInterface;

/**
 * Clears SdkManager's message reference however that dialog was closed.
 */
class MessageDismissListener implements DialogInterface.OnDismissListener {
    final SdkManager manager;

    MessageDismissListener(SdkManager owner) {
        this.manager = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dismissMessage();
    }
}
