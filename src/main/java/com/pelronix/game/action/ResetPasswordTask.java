/*
 * Starts a password reset as a RequestTask driven by ResetPasswordCallBack. It keeps only the
 * callback, which the request reads when it finishes. Each call cancels an unfinished earlier
 * request first.
 */
package com.pelronix.game.action;

import android.content.Context;
import android.os.AsyncTask;

import com.pelronix.game.base.BaseControl;
import com.pelronix.game.base.RequestTask;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.util.SystemUtils;

public class ResetPasswordTask extends BaseControl {

	private RequestTask task;

	ActionCallBack callback;

	public ResetPasswordTask(Context context) {
		super(context);
	}

	public void cancelTask() {
		// Only a pending or running task is cancelled.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}

	public void resetPassword(String account, String newPassword, String verifyCode, ActionCallBack callback) {
		this.callback = callback;
		// The new callback is stored before cancelling, so both old and new requests would report
		// to it.
		cancelTask();

		task = new RequestTask(mContext, new ResetPasswordCallBack(this, account, newPassword, verifyCode));

		// From Honeycomb on, the thread-pool executor lets the request run in parallel; older
		// versions use execute().
		if (SystemUtils.isHoneycombOrLater())
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}
}
