/*
 * Runs a login request for an AccountTask and, on success, saves the returned user, makes it the
 * current user and notifies listeners. doInBackground sends the task's account and password to
 * ApiClient. The login type is 1 when byMobile is true and 2 otherwise. Any exception there
 * becomes an AppException with a network-error message. onResponse treats the code "success" as
 * the success path. Any other code reports a failure to the tracker, shows a toast and sends
 * "failed" to the task's callback.
 */
package com.pelronix.game.action;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelronix.game.net.ApiClient;
import com.pelronix.game.base.AppException;
import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.bean.response.LoginResponse;
import com.pelronix.game.bean.response.ResultWrapper;
import com.pelronix.game.callback.function.RequestCallBack;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.user.UserInfoDao;
import com.pelronix.game.manager.CallbackManager;
import com.pelronix.game.manager.FloatManager;
import com.pelronix.game.manager.LoginFlow;
import com.pelronix.game.tracking.ThirdPartyTracker;
import com.pelronix.game.util.ToastUtils;

import java.lang.reflect.Type;

class MobileLoginCallBack implements RequestCallBack {

	final AccountTask task;
	
	final boolean byMobile;

	MobileLoginCallBack(AccountTask task, boolean byMobile) {
		this.task = task;
		this.byMobile = byMobile;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public Object doInBackground() throws AppException {
		try {
			// The TypeToken subclass keeps the generic ResultWrapper<LoginResponse> type at
			// runtime so the response can be parsed into it. The cast in onResponse depends on
			// this.
			Type type = new MobileLoginResultType(this).getType();
			return ApiClient.requestLoginWithType(type, task.account, task.password, byMobile ? 1 : 2, task.mContext);
		} catch (Exception e) {
			throw new AppException("网络异常，请检查网络是否正常，稍后重试！");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(String code, String message, Object t) {
		if ("success".equals(code)) {
			// This cast is valid only because doInBackground requested this type. getData() and
			// getUser() are used without null checks, so a success code must come with both filled
			// in.
			ResultWrapper<LoginResponse> ret = (ResultWrapper<LoginResponse>) t;
			UserInfoDao udb = new UserInfoDao(task.mContext);
			UserInfo userInfo = new UserInfo();
			userInfo.setAccount(task.account);
			userInfo.setPassword(task.password);
			userInfo.setUserId(ret.getData().getUser().getOpenid());
			userInfo.setToken(ret.getData().getToken());
			userInfo.setType(ret.getData().getUser().getType());
			userInfo.setTelephone(ret.getData().getUser().getTelephone());
			userInfo.setStatus(ret.getData().getUser().getStatus());
			userInfo.setCreated_time(ret.getData().getUser().getCreated_time());
			userInfo.setUpdated_time(ret.getData().getUser().getUpdated_time());
			// The last login time is stored as epoch milliseconds in decimal text, for example
			// 1500 ms becomes "1500".
			userInfo.setLastLoginTime(System.currentTimeMillis() + "");
			udb.saveUser(userInfo);
			// The current user is a copy built with the flag false, while the task callback below
			// receives a separate copy built with true.
			LoginHelper.setCurrentUser(new UserInfo(userInfo, false));
			ThirdPartyTracker.reportRegister("mobile_account", true);

			FloatManager.getInstance().show(task.mContext);
			// This cast requires the task's context to be an Activity; any other Context throws
			// ClassCastException here.
			LoginFlow.getInstance().startThread((Activity) task.mContext);

			if (task.callBack != null) {
				task.callBack.onActionResult("success", new UserInfo(userInfo, true));
			}

			// The global callback receives only the openid, as user id, and the token, not the
			// account or password.
			if (CallbackManager.getInstance().getCallBack() != null) {
				UserInfo callInfo = new UserInfo();
				callInfo.setUserId(ret.getData().getUser().getOpenid());
				callInfo.setToken(ret.getData().getToken());
				CallbackManager.getInstance().getCallBack().onLoginSuccess(callInfo);
			}

		} else {
			ThirdPartyTracker.reportRegister("mobile_account", false);
			// A null or empty server message falls back to the fixed network-error text.
			if (TextUtils.isEmpty(message)) {
				ToastUtils.showToastWithDuration(task.mContext, "网络异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
			} else {
				ToastUtils.showToastWithDuration(task.mContext, message, Toast.LENGTH_SHORT);
			}
			if (task.callBack != null)
				task.callBack.onActionResult("failed", null);
		}
	}

}
