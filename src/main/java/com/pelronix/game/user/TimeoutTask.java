/*
 * Posts message 1 to its handler when the timer fires, handing work to the handler's thread.
 */
package com.pelronix.game.user;

import android.os.Handler;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

	final Handler handler;

	TimeoutTask(Handler handler) {
		super();
		this.handler = handler;
	}

	public void run() {
		handler.sendEmptyMessage(1);
	}
	
}
