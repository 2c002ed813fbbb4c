/*
 * Handles the cancel action of an automatic login. It stops the timer that would start the login
 * and cancels any login request already sent. It then closes the logging screen and reopens the
 * login screen with the same account and password.
 */
package com.pelronix.game.login;

import android.view.View;

import com.pelronix.game.manager.SdkManager;

import java.util.Timer;

/**
 * 取消自动登录操作
 */
class CancelClickListener implements View.OnClickListener {

	final LoginDialog outer;
	final Timer timer;
	final String account;
	final String password;

	CancelClickListener(LoginDialog dialog, Timer timer, String account, String password) {
		this.outer = dialog;
		this.timer = timer;
		this.account = account;
		this.password = password;
	}

	public void onClick(View v) {
		if (this.timer != null) {
			this.timer.cancel();
		}

		if (this.outer.loginRequest != null) {
			this.outer.loginRequest.cancelTask();
		}

		SdkManager.getInstance().dismissLogging();
		SdkManager.getInstance().showLogin(this.outer.activity, this.account, this.password);
	}
}
