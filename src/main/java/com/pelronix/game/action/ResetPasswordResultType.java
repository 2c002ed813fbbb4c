/*
 * Captures the raw ResultWrapper type, with no data type argument, for the password-reset request
 * made by ResetPasswordCallBack.
 */
package com.pelronix.game.action;

import com.pelronix.game.bean.response.ResultWrapper;
import com.google.gson.reflect.TypeToken;

class ResetPasswordResultType extends TypeToken<ResultWrapper> {
	
	final ResetPasswordCallBack callback;
	
	ResetPasswordResultType(ResetPasswordCallBack callback) {
		super();
		this.callback = callback;
	}

}
