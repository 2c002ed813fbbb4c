/*
 * Runs one saved-account login for each message it receives, ignoring the message content, and
 * passes the result to LoginRetryCallback.
 */
package com.pelronix.game.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pelronix.game.action.LoginTask;

final class LoginTimeoutHandler extends Handler {

	LoginTimeoutHandler(LoginTask loginTask, String account, String password, Activity activity) {
		// Binds to the constructing thread's Looper, so handleMessage runs on that thread.
		super();
		this.loginTask = loginTask;
		this.account = account;
		this.password = password;
		this.activity = activity;
	}

	final LoginTask loginTask;
	final String account;
	final String password;
	final Activity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		loginTask.login(account, password, new LoginRetryCallback(this));
	}
	
}
