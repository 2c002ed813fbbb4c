/*
 * A Gson TypeToken subclass that captures ResultWrapper<LoginResponse> so MobileLoginCallBack can
 * request and cast a typed login response.
 */
package com.pelronix.game.action;

import com.pelronix.game.bean.response.LoginResponse;
import com.pelronix.game.bean.response.ResultWrapper;
import com.google.gson.reflect.TypeToken;

class MobileLoginResultType extends TypeToken<ResultWrapper<LoginResponse>> {
	
	final MobileLoginCallBack callback;
	
	MobileLoginResultType(MobileLoginCallBack callback) {
		super();
		this.callback = callback;
	}

}
