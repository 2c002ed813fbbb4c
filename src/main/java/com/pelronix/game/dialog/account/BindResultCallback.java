/*
 * Handles the bind-phone result. The loading indicator is dismissed on every result, and only
 * "success" also closes the bind dialog, so on failure the dialog stays open with its input.
 */
package com.pelronix.game.dialog.account;

import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.manager.SdkManager;

class BindResultCallback implements ActionCallBack {
    final BindPhoneDialog dialog;

    BindResultCallback(BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onActionResult(String resultCode, Object data) {
        SdkManager.getInstance().dismissLoading();
        if ("success".equals(resultCode)) {
            SdkManager.getInstance().dismissBindPhone();
        }
    }
}
