/*
 * On any result other than "success", stops the countdown that requestSmsCode started; a success
 * leaves it running.
 */
package com.pelronix.game.login;

import com.pelronix.game.callback.function.ActionCallBack;

class SendCodeCallback implements ActionCallBack {

	final PhoneRegisterDialog outer;

	SendCodeCallback(PhoneRegisterDialog dialog) {
		this.outer = dialog;
	}

	public void onActionResult(String result, Object param) {
		if (!"success".equals(result)) {
			this.outer.getCodeText.stopRun();
		}
	}
}
