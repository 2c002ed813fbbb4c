/*
 * Receives the result of an account-and-password registration. The loading indicator is always
 * hidden. On "success" the register dialog is closed and the success screen opens with the
 * returned user.
 */
package com.pelronix.game.login;

import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.manager.SdkManager;

class AccountRegisterCallback implements ActionCallBack {

	final AccountRegisterDialog outer;

	AccountRegisterCallback(AccountRegisterDialog dialog) {
		this.outer = dialog;
	}

	public void onActionResult(String result, Object param) {
		SdkManager.getInstance().dismissLoading();
		if ("success".equals(result)) {
			SdkManager.getInstance().dismissAccountRegister();
			// The result param must be a UserInfo on success, or this cast throws.
			UserInfo userinfo = (UserInfo) param;
			SdkManager.getInstance().showRegisterSuccess(this.outer.activity, userinfo);
		}
	}
}
