/*
 * Starts a phone-binding request. bindPhone keeps the caller's ActionCallBack for
 * BindPhoneCallback to report to, cancels any unfinished earlier request, then runs a new
 * RequestTask. The phone and code travel in the callback's constructor, so a later call cannot
 * change what an already running request sends.
 */
package com.pelronix.game.action;

import android.content.Context;
import android.os.AsyncTask;

import com.pelronix.game.base.BaseControl;
import com.pelronix.game.base.RequestTask;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.util.SystemUtils;

public class BindPhoneTask extends BaseControl {
	
	private RequestTask task;
	ActionCallBack callBack;
	
	public BindPhoneTask(Context context) {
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
	 * 绑定手机任务执行体
	 * @param phone
	 * 	手机号
	 * @param code
	 * 验证码
	 * @param callBack
	 * 返回信息
	 */
	public void bindPhone(String phone, String code,ActionCallBack callBack){
		this.callBack = callBack;
		cancelTask();
		task = new RequestTask(mContext, new BindPhoneCallback(this, phone, code));
		if(SystemUtils.isHoneycombOrLater()){
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
		
	}
	
	
}
