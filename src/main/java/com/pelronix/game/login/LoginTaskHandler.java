/*
 * Starts the automatic login when any message reaches this handler. An earlier request on the
 * dialog is cancelled first. A new LoginTask then logs in with the stored account and password and
 * reports to the dialog's autoLoginCallback.
 */
package com.pelronix.game.login;

import android.os.Handler;
import android.os.Message;

import com.pelronix.game.action.LoginTask;

/**
 * 登录线程管理Handler
 *
 */
class LoginTaskHandler extends Handler {

	final LoginDialog outer;
	final String account;
	final String password;

	LoginTaskHandler(LoginDialog dialog, String account, String password) {
		this.outer = dialog;
		this.account = account;
		this.password = password;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.outer.loginRequest != null) {
			this.outer.loginRequest.cancelTask();
		}

		this.outer.loginRequest = new LoginTask(this.outer.activity);
		this.outer.loginRequest.login(this.account, this.password, this.outer.autoLoginCallback);
	}
}
