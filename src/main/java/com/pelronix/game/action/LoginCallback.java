/*
 * Performs the login request for LoginTask and handles its reply. On "success", onResponse saves
 * the user locally, then notifies the caller and sets the current user. It then reports the login,
 * shows the floating button, starts the login flow and notifies the game-level callback, in that
 * order. owner.mContext must be an Activity, because the login flow is started with it cast to
 * one. Any other status gives a toast and a "failed" report.
 */
package com.pelronix.game.action;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.bean.response.LoginResponse;
import com.pelronix.game.bean.response.ResultWrapper;
import com.pelronix.game.base.AppException;
import com.pelronix.game.callback.function.RequestCallBack;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.user.UserInfoDao;
import com.pelronix.game.net.ApiClient;
import com.pelronix.game.manager.CallbackManager;
import com.pelronix.game.manager.FloatManager;
import com.pelronix.game.manager.LoginFlow;
import com.pelronix.game.manager.SdkManager;
import com.pelronix.game.tracking.ThirdPartyTracker;
import com.pelronix.game.util.ToastUtils;

class LoginCallback implements RequestCallBack {
	
	final LoginTask owner;

	LoginCallback(LoginTask owner) {
		this.owner = owner;
	}


	@Override
	public Object doInBackground() throws AppException {
		// 发起登陆请求
		try {
			// Account and password are read from the owner when this background step runs, not
			// when the callback is built.
			return ApiClient.requestLogin(new LoginTypeToken(this).getType(), owner.account, owner.password, owner.mContext);
		} catch (Exception e) {
			throw new AppException("登陆异常，请检查网络是否正常，稍后重试！");
		}
	}


	@Override
	public void onPreExecute() {

	}

	@Override
	public void onResponse(String status, String message, Object data) {

				// Dismissed before branching so the loading indicator closes on both success and
				// failure.
				SdkManager.getInstance().dismissLoading();

				if ("success".equals(status)) {// 登陆成功后保存, 更换前端数据
					// The cast matches the LoginTypeToken type used in doInBackground.
					ResultWrapper<LoginResponse> ret = (ResultWrapper<LoginResponse>)data;
					
					UserInfoDao dao = new UserInfoDao(owner.mContext);
					UserInfo userInfo = new UserInfo();
					userInfo.setAccount(owner.account);
					userInfo.setPassword(owner.password);
					userInfo.setUserId(ret.getData().getUser().getOpenid());
					userInfo.setToken(ret.getData().getToken());
					userInfo.setType(ret.getData().getUser().getType());
					userInfo.setTelephone(ret.getData().getUser().getTelephone());
					userInfo.setStatus(ret.getData().getUser().getStatus());
					userInfo.setCreated_time(ret.getData().getUser().getCreated_time());
					userInfo.setUpdated_time(ret.getData().getUser().getUpdated_time());
					// Stored as epoch milliseconds in decimal text.
					userInfo.setLastLoginTime("" + System.currentTimeMillis());
					//save user data
					dao.saveUser(userInfo);
					
					
					// The caller's callback gets the whole reply before the current user is
					// replaced. That current user is a copy made with withPassword false, so
					// unlike the saved record it holds no password.
					if (owner.callBack != null) {
						owner.callBack.onActionResult("success", ret);	
					}
					
					//save the login info
					LoginHelper.setCurrentUser(new UserInfo(userInfo, false));

					// 第三方sdk数据上报
					ThirdPartyTracker.reportLoginSuccess();

					
					// 重新显示悬浮按钮
					FloatManager.getInstance().show(owner.mContext);
					// 登陆流程
					LoginFlow.getInstance().startThread((Activity) owner.mContext);

					// The game-level callback receives a fresh UserInfo holding only the openid as
					// userId and the token.
					if (CallbackManager.getInstance().getCallBack() != null) {
						UserInfo callInfo = new UserInfo();
						callInfo.setUserId(ret.getData().getUser().getOpenid());
						callInfo.setToken(ret.getData().getToken());

						CallbackManager.getInstance().getCallBack().onLoginSuccess(callInfo);
					}
				} else {// 登陆失败 提示
					// A null or empty server message falls back to the network hint text.
					if (TextUtils.isEmpty(message)) {
						ToastUtils.showToastWithDuration(owner.mContext, "登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
					}else
						ToastUtils.showToastWithDuration(owner.mContext, message, Toast.LENGTH_SHORT);
					if (owner.callBack != null) {
						owner.callBack.onActionResult("failed", null);
					}
				}
			}

}
