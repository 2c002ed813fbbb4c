/*
 * Sends a verification-code request for SendCodeTask and reports the result. The code type is
 * fixed at construction, while the phone number is read from the owner when the request runs. On
 * "success" it shows a sent notice and reports "success". Otherwise it shows the server message,
 * or a default when that is empty, and reports "failed".
 */
package com.pelronix.game.action;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelronix.game.base.AppException;
import com.pelronix.game.callback.function.RequestCallBack;
import com.pelronix.game.net.ApiClient;
import com.pelronix.game.util.ToastUtils;

class SendCodeCallback implements RequestCallBack {
	
	final SendCodeTask owner;
	final int type;

	SendCodeCallback(SendCodeTask owner,int type) {
		this.owner = owner;
		this.type = type;
	}


	@Override
	public Object doInBackground() throws AppException {
		// 发起获取验证码请求
		try {
			// Any exception, a network one included, becomes an AppException with the fixed
			// failure text.
			return ApiClient.requestSmsCode(new SendCodeTypeToken(this).getType(), owner.phone
					, type, owner.mContext);
		} catch (Exception e) {
			throw new AppException("获取验证码失败！");
		}
	}


	@Override
	public void onPreExecute() {

	}

	@Override
	public void onResponse(String status, String message, Object data) {
				if ("success".equals(status)) {
					
					ToastUtils.showToastWithDuration(owner.mContext, "已将验证码发送到您的手机!", Toast.LENGTH_SHORT);
					if (owner.callBack != null) {
						owner.callBack.onActionResult("success", null);
					}
				} else {// 获取失败 提示
					if (TextUtils.isEmpty(message)) {
						ToastUtils.showToastWithDuration(owner.mContext, "获取验证码失败！", Toast.LENGTH_SHORT);
					}else
						ToastUtils.showToastWithDuration(owner.mContext, message, Toast.LENGTH_SHORT);
					if (owner.callBack != null) {
						owner.callBack.onActionResult("failed", null);
					}
				}
			}

}
