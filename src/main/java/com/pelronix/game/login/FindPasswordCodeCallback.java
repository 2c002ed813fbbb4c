/*
 * Callback for FindPasswordDialog's send-code task: any result other than "success" stops the code
 * button's countdown, while success leaves it running.
 */
package com.pelronix.game.login;

import com.pelronix.game.callback.function.ActionCallBack;

class FindPasswordCodeCallback implements ActionCallBack {
    final FindPasswordDialog dialog;

    FindPasswordCodeCallback(FindPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onActionResult(String resultCode, Object data) {
        if (!"success".equals(resultCode)) {
            dialog.getCodeButton.stopRun();
        }
    }
}
