/*
 * Handles the phone registration result. The loading indicator is always hidden, and only
 * "success" dismisses the phone register dialog, so a failure leaves the form open.
 */
package com.pelronix.game.login;

import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.manager.SdkManager;

class PhoneRegisterCallback implements ActionCallBack {

	final PhoneRegisterDialog outer;

	PhoneRegisterCallback(PhoneRegisterDialog dialog) {
		this.outer = dialog;
	}

	public void onActionResult(String result, Object param) {
		SdkManager.getInstance().dismissLoading();
		if ("success".equals(result)) {
			SdkManager.getInstance().dismissPhoneRegister();
		}
	}
}
