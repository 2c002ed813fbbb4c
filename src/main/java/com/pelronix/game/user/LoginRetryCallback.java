/*
 * Handles the result of the delayed auto-login: it hides the logging-in view and, unless the
 * message is "success", reopens the login screen prefilled with the handler's account and
 * password.
 */
package com.pelronix.game.user;

import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.manager.SdkManager;

class LoginRetryCallback implements ActionCallBack {

	final LoginTimeoutHandler baseHandler;

	LoginRetryCallback(LoginTimeoutHandler baseHandler) {
		this.baseHandler = baseHandler;
	}

	@Override
	public void onActionResult(String msg, Object data) {
		SdkManager.getInstance().dismissLogging();
		if (!"success".equals(msg)) {
			SdkManager.getInstance().showLogin(baseHandler.activity, baseHandler.account,
					baseHandler.password);
		}
	}
	
}
