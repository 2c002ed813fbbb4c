/*
 * Receives the Alipay result map that AliPayThread posts and turns it into a success or failed
 * callback on the owning AliPayTask. The no-argument Handler constructor binds it to the looper of
 * the thread that constructs the AliPayTask.
 */
package com.pelronix.game.action.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelronix.game.bean.response.pay.PayResult;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.util.Logger;

import java.util.Map;

class AliPayHandler extends Handler{

	final AliPayTask task;
	
	AliPayHandler(AliPayTask task) {
		super();
		this.task = task;
	}

	@Override
    public void handleMessage(Message msg) {
        // msg.obj is the Map returned by payV2; PayResult extracts the status and result text from
        // it.
        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        Logger.debug("支付宝resultStatus：" + resultStatus);
        Logger.debug("支付宝resultInfo：" + resultInfo);
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
        	if(task.callback == null)
        		return;
        	// On success the callback receives the trimmed status string. Any other status,
        	// including null, leads to "failed" with null. Without a callback, either result is
        	// dropped.
        	task.callback.onActionResult("success", resultStatus.trim());
        } else {
        	// 通知订单支付失败
        	if(task.callback == null)
        		return;
        	task.callback.onActionResult("failed", null);
        }
    }
}
