/*
 * Gson type token naming a raw ResultWrapper as the code request's reply type.
 */
package com.pelronix.game.action;

import com.pelronix.game.bean.response.ResultWrapper;
import com.google.gson.reflect.TypeToken;

class SendCodeTypeToken extends TypeToken<ResultWrapper> {
	
	final SendCodeCallback owner;
	SendCodeTypeToken(SendCodeCallback owner) {
		this.owner = owner;
	}
}
