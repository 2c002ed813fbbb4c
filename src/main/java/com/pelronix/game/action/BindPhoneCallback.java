/*
 * Carries out one phone-binding request for BindPhoneTask. The background step sends the telephone
 * and code fixed at construction; any exception becomes an AppException with a fixed message. On
 * "success" the response step updates the logged-in user's number, shows a toast and reports
 * "success" to the owner's callBack. Otherwise it shows the server message, or a default when that
 * is empty, and reports "failed".
 */
package com.pelronix.game.action;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelronix.game.base.AppException;
import com.pelronix.game.callback.function.RequestCallBack;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.net.ApiClient;
import com.pelronix.game.util.ToastUtils;

class BindPhoneCallback implements RequestCallBack {
	
	final BindPhoneTask owner;

	BindPhoneCallback(BindPhoneTask owner,String telephone,String code) {
		this.owner = owner;
		this.telephone = telephone;
		this.code = code;
	}
	
	final String telephone;
	
	final String code;

	@Override
	public Object doInBackground() throws AppException {
		// 发起绑定请求
		try {
			// The raw ResultWrapper type from BindPhoneTypeToken is passed to ApiClient as the
			// type of the reply.
			return ApiClient.requestBindPhone(new BindPhoneTypeToken(this).getType(), telephone
					, code, owner.mContext);
		} catch (Exception e) {
			throw new AppException("绑定失败, 请稍后再试！");
		}
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onResponse(String status, String message, Object data) {
				if ("success".equals(status)) {
					
                    // The number is written only when getUserInfo returns a user; the toast and
                    // the "success" report happen either way.
                    if (LoginHelper.getUserInfo() != null)
	                      LoginHelper.getUserInfo().setTelephone(telephone);//手动设置绑定的手机号
					
					ToastUtils.showToastWithDuration(owner.mContext, "绑定成功!", Toast.LENGTH_SHORT);
					if (owner.callBack != null) {
						owner.callBack.onActionResult("success", null);
					}
				} else {// 绑定失败 提示
					if (TextUtils.isEmpty(message)) {
						ToastUtils.showToastWithDuration(owner.mContext, "绑定失败, 请稍后再试！", Toast.LENGTH_SHORT);
					}else
						ToastUtils.showToastWithDuration(owner.mContext, message, Toast.LENGTH_SHORT);
					if (owner.callBack != null) {
						owner.callBack.onActionResult("failed", null);
					}
				}
			}

}
