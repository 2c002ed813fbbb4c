/*
 * Callback for BindPhoneDialog's send-code task: any result other than "success" stops the code
 * button's countdown, while success leaves it running.
 */
package com.pelronix.game.dialog.account;

import com.pelronix.game.callback.function.ActionCallBack;

class SendCodeCallback implements ActionCallBack {
    final BindPhoneDialog dialog;

    SendCodeCallback(BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onActionResult(String resultCode, Object data) {
        if (!"success".equals(resultCode)) {
            dialog.getCodeButton.stopRun();
        }
    }
}
