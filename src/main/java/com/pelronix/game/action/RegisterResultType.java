/*
 * Captures ResultWrapper<LoginResponse> as a runtime Gson type so RegisterCallBack can parse and
 * cast the registration response.
 */
package com.pelronix.game.action;

import com.pelronix.game.bean.response.LoginResponse;
import com.pelronix.game.bean.response.ResultWrapper;
import com.google.gson.reflect.TypeToken;

class RegisterResultType extends TypeToken<ResultWrapper<LoginResponse>> {
	
	final RegisterCallBack task;
	
	RegisterResultType(RegisterCallBack task) {
		super();
		this.task = task;
	}

}
