/*
 * Runs the blocking Alipay payV2 call on its own thread and posts the resulting map to the task's
 * handler.
 */
package com.pelronix.game.action.pay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AliPayThread extends Thread {
	
	final AliPayTask task;
	
	AliPayThread(AliPayTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		// The task's context must be an Activity for the SDK's PayTask.
		PayTask alipay = new PayTask((Activity) task.mContext);
		// The second argument true is passed to payV2 as given.
		Map<String, String> result = alipay.payV2(task.payParams.getOrderdata(), true);
		Message msg = new Message();
		msg.obj = result;
		task.mHandler.sendMessage(msg);
	}

}
