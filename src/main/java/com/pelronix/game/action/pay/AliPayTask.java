/*
 * Starts an Alipay payment from order parameters already obtained from the server. pay() fails at
 * once through the callback when the parameters are null. Otherwise it starts AliPayThread, whose
 * result reaches the callback through mHandler.
 */
package com.pelronix.game.action.pay;

import android.content.Context;
import android.os.Handler;

import com.pelronix.game.base.BaseControl;
import com.pelronix.game.bean.response.pay.AliPayParamsResponse;
import com.pelronix.game.callback.function.ActionCallBack;

public class AliPayTask extends BaseControl{
	
	AliPayParamsResponse payParams;
	
	ActionCallBack callback;
	
	/**
	 * The handler is created with the object, so the thread constructing this task must have a
	 * looper.
	 */
	Handler mHandler = new AliPayHandler(this);
	
	public AliPayTask(Context context, AliPayParamsResponse payParams, ActionCallBack callback) {
		super(context);
		
		this.payParams = payParams;
		this.callback = callback;
	}
	
	public void pay() {
		if(payParams == null) {
			if(callback != null) {
				// This message is passed as the failure payload, unlike the null payload the
				// handler sends.
				callback.onActionResult("failed", "支付宝实体空, 支付失败");
			}
			return;
		}
		
		
		AliPayThread payThread = new AliPayThread(this);
		payThread.start();
	}

}
