/*
 * Attached by SdkManager.showLoading. When the dialog closes, it calls dismissLoading so the
 * manager drops its loading-dialog reference.
 */
package com.pelronix.game.manager;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final SdkManager manager;

    LoadingDismissListener(SdkManager owner) {
        this.manager = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dismissLoading();
    }
}
