/*
 * Holds the inputs and result callback for one phone registration and launches it as a RequestTask
 * driven by RegisterCallBack. RegisterCallBack reads account, code and callback from these
 * package-private fields and writes password back into them. Each register call first cancels an
 * unfinished earlier request.
 */
package com.pelronix.game.action;

import android.content.Context;
import android.os.AsyncTask;

import com.pelronix.game.base.BaseControl;
import com.pelronix.game.base.RequestTask;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.util.SystemUtils;

public class RegisterTask extends BaseControl {

	private RequestTask task;

	String account;

	String password;

	String code;

	ActionCallBack callback;

	public RegisterTask(Context context) {
		super(context);
	}

	public void cancelTask() {
		// Only a pending or running task gets onCancel; a finished one is left alone.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}

	public void register(String account, String code, ActionCallBack callback) {
		this.callback = callback;
		this.account = account;
		this.code = code;
		// The fields are set before cancelling, so a cancelled earlier request that still responds
		// would read the new callback.
		cancelTask();

		task = new RequestTask(mContext, new RegisterCallBack(this));

		// From Honeycomb on, the thread-pool executor is chosen explicitly so the request runs in
		// parallel; older versions call execute().
		if (SystemUtils.isHoneycombOrLater())
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}
}
