/*
 * Creates a payment order as a RequestTask driven by OrderCreateCallBack. It keeps the callback,
 * the method flag and the amount, which the callback reads on response. Each call cancels an
 * unfinished earlier request.
 */
package com.pelronix.game.action.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.pelronix.game.base.BaseControl;
import com.pelronix.game.base.RequestTask;
import com.pelronix.game.bean.PayOrderInfo;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.util.SystemUtils;

public class OrderCreateTask extends BaseControl {

	private RequestTask task;

	ActionCallBack callback;
	
	boolean useAlipay;
	
	double amount;

	public OrderCreateTask(Context context) {
		super(context);
	}

	public void cancelTask() {
		// Only a pending or running task is cancelled.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}

	public void createOrder(boolean useAlipay, PayOrderInfo orderInfo, ActionCallBack callback) {
		this.callback = callback;
		this.useAlipay = useAlipay;
		// The amount is copied for the tracker report; a null orderInfo throws here before any
		// earlier task is cancelled.
		this.amount = orderInfo.getAmount();
		cancelTask();

		task = new RequestTask(mContext, new OrderCreateCallBack(this, useAlipay, orderInfo));

		// From Honeycomb on, the thread-pool executor lets the request run in parallel; older
		// versions use execute().
		if (SystemUtils.isHoneycombOrLater())
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}
}
