/*
 * When the dialog it is attached to closes, tells the owning SdkManager to dismiss and forget its
 * loading dialog. showLoadingNotCancelable attaches it.
 */
package com.pelronix.game.manager;

import android.content.DialogInterface;

class LoadingCancelDismissListener implements DialogInterface.OnDismissListener {
    final SdkManager manager;

    LoadingCancelDismissListener(SdkManager owner) {
        this.manager = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dismissLoading();
    }
}
