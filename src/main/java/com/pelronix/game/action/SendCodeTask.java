/*
 * Starts a request for an SMS verification code. sendVerifyCode stores the phone and callback for
 * SendCodeCallback, calls onCancel on any unfinished earlier task, and runs a new RequestTask.
 * That task's callback holds the given type.
 */
package com.pelronix.game.action;

import android.content.Context;
import android.os.AsyncTask;

import com.pelronix.game.base.BaseControl;
import com.pelronix.game.base.RequestTask;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.util.SystemUtils;

public class SendCodeTask extends BaseControl {

	private RequestTask task;
	ActionCallBack callBack;
	String phone;
	
	public SendCodeTask(Context context) {
		super(context);
	}
	
	/**取消正在执行的任务*/
	public void cancelTask(){
		if (task != null
				&& task.getStatus() != AsyncTask.Status.FINISHED){
			task.onCancel();
		}
	}

	/**
	 * 发送验证码任务执行体
	 * @param phone
	 * 	手机号
	 * @param type
	 * 	验证码类型
	 * @param callBack
	 * 返回信息
	 */
	public void sendVerifyCode(String phone, int type
			, ActionCallBack callBack){
		
		// phone must be set before the task starts, since the callback reads it from this object
		// at run time.
		this.phone = phone;
		this.callBack = callBack;
		cancelTask();
		task = new RequestTask(mContext, new SendCodeCallback(this, type));
		if(SystemUtils.isHoneycombOrLater()){
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
			
	}
	
}
