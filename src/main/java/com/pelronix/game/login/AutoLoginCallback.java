/*
 * Handles an automatic login result. Every result first dismisses all SDK dialogs. On failure it
 * reads the most recent saved user, closes the DAO, and reopens the login dialog filled with that
 * user's account and password.
 */
package com.pelronix.game.login;

import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.user.UserInfoDao;
import com.pelronix.game.manager.SdkManager;

class AutoLoginCallback implements ActionCallBack {
    final LoginDialog outer;

    AutoLoginCallback(LoginDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onActionResult(String resultCode, Object data) {
        SdkManager.getInstance().dismissAll();
        if (!"success".equals(resultCode)) {
            UserInfoDao dao = new UserInfoDao(outer.activity);
            UserInfo latestUser = dao.getLatestUser();
            String account = latestUser.getAccount();
            String password = latestUser.getPassword();
            dao.close();
            SdkManager.getInstance().showLogin(outer.activity, account, password);
        }
    }
}
