/*
 * Starts login from the most recently saved account, or opens an empty login screen when none is
 * stored, and keeps the signed-in user in a static field. Logout reopens the login screen
 * prefilled with the latest saved credentials.
 */
package com.pelronix.game.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pelronix.game.action.LoginTask;
import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.manager.SdkManager;

import java.util.Timer;

public class LoginHelper {

	private static UserInfo currentUser; // 当前登录的用户

	public static void autoLogin(Activity activity) {
		UserInfoDao dao = new UserInfoDao(activity);
		// getLatestUser gives an empty UserInfo when no rows exist, so user is not null and the
		// empty check below picks the branch.
		UserInfo user = dao.getLatestUser();
		final String account = user.getAccount();
		final String pwd = user.getPassword();
		dao.close();
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
			final LoginTask loginTask = new LoginTask(activity);
			final LoginTimeoutHandler handler = new LoginTimeoutHandler(loginTask, account, pwd, activity);
			// 创建一个Timer对象
			final Timer timer = new Timer();
			// The listener gets the same timer and task, so a skip tap can stop the pending
			// 2-second login.
			SkipLoginClickListener listener = new SkipLoginClickListener(timer, loginTask, activity, account, pwd);
			SdkManager.getInstance().showLogging(activity, account, listener);
			// 2秒后自动登录
			timer.schedule(new TimeoutTask(handler), 2000);
		} else {
			// 无已保存账号，跳转登录
			SdkManager.getInstance().showLogin(activity, "", "");
		}
	}

	public static void setCurrentUser(UserInfo user) {
		currentUser = user;
	}

	public static UserInfo getUserInfo() {
		return currentUser;
	}

	public static void logout(Context context) {
		UserInfoDao dao = new UserInfoDao(context);
		UserInfo user = dao.getLatestUser();
		dao.close();
		SdkManager.getInstance().showLogin(context, user.getAccount(), user.getPassword());
	}

}
