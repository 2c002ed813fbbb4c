/*
 * Gson type token naming a raw ResultWrapper as the reply type of the phone-binding request.
 */
package com.pelronix.game.action;

import com.pelronix.game.bean.response.ResultWrapper;
import com.google.gson.reflect.TypeToken;

class BindPhoneTypeToken extends TypeToken<ResultWrapper> {
	
	final BindPhoneCallback owner;
	BindPhoneTypeToken(BindPhoneCallback owner) {
		this.owner = owner;
	}
}
