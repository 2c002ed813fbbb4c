package com.pelronix.game.manager;

import android.content.DialogInterface;

/**
 * Clears SdkManager's find-password dialog reference however that dialog was closed.
 */
class FindPasswordDismissListener implements DialogInterface.OnDismissListener {
    final SdkManager manager;

    FindPasswordDismissListener(SdkManager owner) {
        this.manager = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dismissFindPassword();
    }
}
