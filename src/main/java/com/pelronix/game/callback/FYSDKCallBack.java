/*
 * Callback the game implements to learn login, logout and payment outcomes, one method per result.
 */
package com.pelronix.game.callback;

import com.pelronix.game.bean.UserInfo;

public interface FYSDKCallBack {

	void onLoginSuccess(UserInfo user);

	void onLoginCancel();

	void onLoginFail();

	void onLogoutSuccess();

    void onPaySuccess();
    void onPayFailed();
    void onPayCancel();
    void onPayChecking();
	
}
