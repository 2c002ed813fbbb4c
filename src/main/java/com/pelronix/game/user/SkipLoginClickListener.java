/*
 * Lets the user skip the pending auto-login: a tap cancels the timer and login task, hides the
 * logging-in view and opens the login screen prefilled with the saved account.
 */
package com.pelronix.game.user;

import android.app.Activity;
import android.view.View;

import com.pelronix.game.action.LoginTask;
import com.pelronix.game.manager.SdkManager;

import java.util.Timer;

final class SkipLoginClickListener implements View.OnClickListener {

	SkipLoginClickListener(Timer timer, LoginTask loginTask, Activity activity, String account, String password) {
		this.timer = timer;
		this.loginTask = loginTask;
		this.activity = activity;
		this.account = account;
		this.password = password;
	}

	final Timer timer;
	final LoginTask loginTask;
	final Activity activity;
	final String account;
	final String password;

	public void onClick(View v) {
		if (timer != null) {
			// Cancelling before the 2-second delay keeps TimeoutTask from posting the login
			// message.
			timer.cancel();
		}
		if (loginTask != null) {
			loginTask.cancelTask();
		}
		SdkManager.getInstance().dismissLogging();
		SdkManager.getInstance().showLogin(activity, account, password);
	}

}
