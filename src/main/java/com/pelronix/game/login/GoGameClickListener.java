/*
 * Finishes the post-registration flow. When a game callback is registered, the success dialog is
 * closed and onLoginSuccess gets a new UserInfo built from just the user id and token. With no
 * callback the click does nothing.
 */
package com.pelronix.game.login;

import android.view.View;

import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.manager.CallbackManager;
import com.pelronix.game.manager.SdkManager;

// 开始游戏
class GoGameClickListener implements View.OnClickListener {

	final RegisterSuccessDialog outer;

	GoGameClickListener(RegisterSuccessDialog dialog) {
		this.outer = dialog;
	}

	public void onClick(View v) {
		if (CallbackManager.getInstance().getCallBack() != null) {
			SdkManager.getInstance().dismissRegisterSuccess();
			UserInfo userInfo = new UserInfo(this.outer.userInfo.getUserId(), this.outer.userInfo.getToken());
			CallbackManager.getInstance().getCallBack().onLoginSuccess(userInfo);
		}
	}
}
