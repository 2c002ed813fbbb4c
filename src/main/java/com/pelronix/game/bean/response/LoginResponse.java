/*
 * Parsed payload of a successful login: the session token plus a LoginUserInfo describing the
 * user.
 */
package com.pelronix.game.bean.response;

/**登陆成功后返回的数据对象*/
public class LoginResponse{

	private String token;
	private LoginUserInfo user;
	
	public String getToken() {
		return token;
	}
	public LoginUserInfo getUser() {
		return user;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUser(LoginUserInfo user) {
		this.user = user;
	}
	
	
}
