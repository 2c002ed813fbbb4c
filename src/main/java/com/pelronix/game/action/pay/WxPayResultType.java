/*
 * Captures ResultWrapper<WXParamsResponse> so OrderCreateCallBack can parse the order response
 * when WeChat pay is chosen.
 */
package com.pelronix.game.action.pay;

import com.pelronix.game.bean.response.ResultWrapper;
import com.pelronix.game.bean.response.pay.WXParamsResponse;
import com.google.gson.reflect.TypeToken;

class WxPayResultType  extends TypeToken<ResultWrapper<WXParamsResponse>> {
	
	final OrderCreateCallBack callback;
	
	WxPayResultType(OrderCreateCallBack callback) {
		super();
		this.callback = callback;
	}

}
