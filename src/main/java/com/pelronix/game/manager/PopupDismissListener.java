package com.pelronix.game.manager;

import android.content.DialogInterface;

/**
 * Clears SdkManager's popup reference however that dialog was closed.
 */
class PopupDismissListener implements DialogInterface.OnDismissListener {
    final SdkManager manager;

    PopupDismissListener(SdkManager owner) {
        this.manager = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dismissPopup();
    }
}
