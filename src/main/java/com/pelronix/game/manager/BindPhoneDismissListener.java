package com.pelronix.game.manager;

import android.content.DialogInterface;

/**
 * Clears SdkManager's bind-phone dialog reference however that dialog was closed.
 */
class BindPhoneDismissListener implements DialogInterface.OnDismissListener {
    final SdkManager manager;

    BindPhoneDismissListener(SdkManager owner) {
        this.manager = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dismissBindPhone();
    }
}
