/*
 * Handles the password reset result. The loading indicator is dismissed on every result. On
 * "success" the dialog is dismissed and the user logged out with the dialog's context; a failure
 * leaves the dialog open.
 */
package com.pelronix.game.login;

import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.manager.SdkManager;

class FindPasswordResultCallback implements ActionCallBack {
    final FindPasswordDialog dialog;

    FindPasswordResultCallback(FindPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onActionResult(String resultCode, Object data) {
        SdkManager.getInstance().dismissLoading();
        if ("success".equals(resultCode)) {
            SdkManager.getInstance().dismissFindPassword();
            LoginHelper.logout(dialog.mContext);
        }
    }
}
