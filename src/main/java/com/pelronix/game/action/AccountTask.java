/*
 * Starts an account registration request in the background. register stores the callback, account
 * and password in package-private fields, then cancels any unfinished earlier request. It then
 * runs a new RequestTask built with a MobileLoginCallBack that receives this object and the mobile
 * flag. All three fields are set before the task is created, so anything holding this owner sees
 * the values of the latest call.
 */
package com.pelronix.game.action;

import android.content.Context;
import android.os.AsyncTask;

import com.pelronix.game.base.BaseControl;
import com.pelronix.game.base.RequestTask;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.util.SystemUtils;

public class AccountTask extends BaseControl {

	private RequestTask task;
	ActionCallBack callBack;
	
	//params read by the request callback
	String account;
	String password;
	
	public AccountTask(Context context) {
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
	 * 账号注册任务执行体
	 * @param account
	 * 	用户名
	 * @param password
	 * 	密码
	 * @param mobile
	 * 	手机注册
	 * @param callBack
	 * 返回信息
	 */
	public void register(String account, String password, boolean mobile
																	, ActionCallBack callBack){
		this.callBack = callBack;
		this.account = account;
		this.password = password;
		cancelTask();
		task = new RequestTask(mContext, new MobileLoginCallBack(this, mobile));
		if(SystemUtils.isHoneycombOrLater()){
			// The thread pool executor lets this task run alongside other AsyncTasks instead of
			// queueing behind them on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
			
	}

}
