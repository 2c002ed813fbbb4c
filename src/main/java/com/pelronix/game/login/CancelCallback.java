/*
 * Cancel listener for FindPasswordDialog: cancelling the dialog dismisses it through SdkManager
 * and logs out with its context, the same steps as its close icon.
 */
package com.pelronix.game.login;

import android.content.DialogInterface;

import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.manager.SdkManager;

class CancelCallback implements DialogInterface.OnCancelListener {
    final FindPasswordDialog dialog;

    CancelCallback(FindPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SdkManager.getInstance().dismissFindPassword();
        LoginHelper.logout(this.dialog.mContext);
    }
}
