/*
 * Requests a payment order from the server through OrderCreateTask. useAlipay selects both the
 * Gson response type and the payType sent with the order. On "success" the order number and amount
 * go to the tracker, and the raw response goes to the task callback. Other codes toast the server
 * message or a fallback and send "failed".
 */
package com.pelronix.game.action.pay;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelronix.game.net.ApiClient;
import com.pelronix.game.base.AppException;
import com.pelronix.game.bean.PayOrderInfo;
import com.pelronix.game.bean.response.ResultWrapper;
import com.pelronix.game.bean.response.pay.AliPayParamsResponse;
import com.pelronix.game.bean.response.pay.WXParamsResponse;
import com.pelronix.game.callback.function.RequestCallBack;
import com.pelronix.game.tracking.ThirdPartyTracker;
import com.pelronix.game.util.ToastUtils;

import java.lang.reflect.Type;

class OrderCreateCallBack implements RequestCallBack {

	final OrderCreateTask task;

	final boolean useAlipay;

	final PayOrderInfo orderInfo;

	OrderCreateCallBack(OrderCreateTask task, boolean useAlipay, PayOrderInfo orderInfo) {
		this.task = task;
		this.useAlipay = useAlipay;
		this.orderInfo = orderInfo;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public Object doInBackground() throws AppException {
		try {
			Type resultType;
			String payType = "alipay";
			// For example, useAlipay false selects WxPayResultType and sends "wxpay"; true keeps
			// "alipay".
			if (useAlipay) {
				resultType = new AliPayResultType(this).getType();
			} else {
				resultType = new WxPayResultType(this).getType();
				payType = "wxpay";
			}

			return ApiClient.requestPay(resultType, orderInfo, payType, task.mContext);
		} catch (Exception e) {
			throw new AppException("订单创建失败, 请稍后再试！");
		}
	}

	@Override
	public void onResponse(String code, String message, Object t) {

		if ("success".equals(code)) {
			// The order number is read through the type matching task.useAlipay, which createOrder
			// sets to the same flag given to this callback. The amount is the one copied from
			// orderInfo.
			ThirdPartyTracker.reportOrder(task.useAlipay ? ((ResultWrapper<AliPayParamsResponse>) t).getData().getOrder_sn()
					: ((ResultWrapper<WXParamsResponse>) t).getData().getOrder_sn(), task.amount);
			if (task.callback != null)
				task.callback.onActionResult("success", t);
		} else {
			if (TextUtils.isEmpty(message)) {
				ToastUtils.showToastWithDuration(task.mContext, "订单创建失败, 请稍后再试！", Toast.LENGTH_SHORT);
			} else {
				ToastUtils.showToastWithDuration(task.mContext, message, Toast.LENGTH_SHORT);
			}
			if (task.callback != null)
				task.callback.onActionResult("failed", null);
		}
	}

}
