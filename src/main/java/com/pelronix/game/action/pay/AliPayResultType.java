/*
 * Captures ResultWrapper<AliPayParamsResponse> so OrderCreateCallBack can parse the order response
 * when Alipay is chosen.
 */
package com.pelronix.game.action.pay;

import com.pelronix.game.bean.response.ResultWrapper;
import com.pelronix.game.bean.response.pay.AliPayParamsResponse;
import com.google.gson.reflect.TypeToken;

class AliPayResultType  extends TypeToken<ResultWrapper<AliPayParamsResponse>> {
	
	final OrderCreateCallBack callback;
	
	AliPayResultType(OrderCreateCallBack callback) {
		super();
		this.callback = callback;
	}

}
