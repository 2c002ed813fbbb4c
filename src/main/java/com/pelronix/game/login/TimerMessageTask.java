/*
 * Runs on the Timer's thread and only sends an empty message with what set to 1, so the handler
 * does the work on its own thread.
 */
package com.pelronix.game.login;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 定时通知Handler
 */
class TimerMessageTask extends TimerTask {

	final LoginDialog outer;
	final Handler handler;

	TimerMessageTask(LoginDialog dialog, Handler handler) {
		this.outer = dialog;
		this.handler = handler;
	}

	public void run() {
		this.handler.sendEmptyMessage(1);
	}
}
