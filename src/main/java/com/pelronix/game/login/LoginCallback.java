/*
 * Handles the result of a login request. The loading indicator is always hidden, and only on
 * "success" is SdkManager.dismissAll called.
 */
package com.pelronix.game.login;

import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.manager.SdkManager;

/**
 * 通用的请求登录操作的回调
 *
 */
class LoginCallback implements ActionCallBack {

	final LoginDialog outer;

	LoginCallback(LoginDialog dialog) {
		this.outer = dialog;
	}

	public void onActionResult(String result, Object param) {
		SdkManager.getInstance().dismissLoading();
		if ("success".equals(result)) {
			SdkManager.getInstance().dismissAll();
		}
	}
}
