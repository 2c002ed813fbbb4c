/*
 * Gson type token for ResultWrapper<LoginResponse>; the cast in LoginCallback.onResponse relies on
 * this type.
 */
package com.pelronix.game.action;

import com.pelronix.game.bean.response.LoginResponse;
import com.pelronix.game.bean.response.ResultWrapper;
import com.google.gson.reflect.TypeToken;

class LoginTypeToken extends TypeToken<ResultWrapper<LoginResponse>> {
	
	final LoginCallback owner;
	LoginTypeToken(LoginCallback owner) {
		this.owner = owner;
	}
}
