/*
 * Starts a WeChat payment by opening a payment web activity with the order data. First it checks
 * that an installed app can handle the weixin pay scheme. Null parameters or no handler end with
 * "failed" and an empty payload.
 */
package com.pelronix.game.action.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelronix.game.base.BaseControl;
import com.pelronix.game.bean.response.pay.WXParamsResponse;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.manager.PayManager;
import com.pelronix.game.util.ToastUtils;

public class WxPayTask extends BaseControl {

	private WXParamsResponse payParams;

	private ActionCallBack callback;

	public WxPayTask(Context context, WXParamsResponse payParams, ActionCallBack callback) {
		super(context);
		this.payParams = payParams;
		this.callback = callback;
	}

	public void pay() {
		if (payParams == null) {
			if (callback != null) {
				callback.onActionResult("failed", "");
			}
			return;
		}

		// 检查是否安装了微信
		String weixinPayScheme = "weixin://wap/pay?";
		Uri uri = Uri.parse(weixinPayScheme);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// resolveActivity returns null when no app handles the weixin scheme. The install toast is
		// shown only when a callback is set.
		if (intent.resolveActivity(mContext.getPackageManager()) == null){
			if (callback != null) {
				ToastUtils.showToast("请先安装微信", mContext);
				callback.onActionResult("failed", "");
			}
			return;
		}

		// This class reports nothing further to the callback after starting the web activity; the
		// context must be an Activity.
		PayManager.startPayWebActivity((Activity) mContext, payParams.getOrderdata());
	}

}
