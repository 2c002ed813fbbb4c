package com.pelronix.game.manager;

import android.content.DialogInterface;

/**
 * Clears SdkManager's normal dialog reference however that dialog was closed.
 */
class NormalDialogDismissListener implements DialogInterface.OnDismissListener {
    final SdkManager manager;

    NormalDialogDismissListener(SdkManager owner) {
        this.manager = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dismissNormalDialog();
    }
}
