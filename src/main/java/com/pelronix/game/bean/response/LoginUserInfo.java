/*
 * Holds the user record returned by login as strings: account, password, openid, type, phone,
 * status and creation and update times. LoginCallback copies openid into UserInfo's userId, along
 * with type, phone, status and both times. That UserInfo's account and password come from the
 * values sent in the request, not from this object.
 */
package com.pelronix.game.bean.response;

import java.io.Serializable;

/**Login返回的用户数据*/
public class LoginUserInfo implements Serializable,Cloneable{

	private String account;
	private String created_time;
	private String password;
	private String status;
	private String telephone;
	private String type;
	private String updated_time;
	private String openid;

	public LoginUserInfo() {}

	/**
	 * Only openid is set from the arguments; every other field stays null.
	 */
	public LoginUserInfo(String openid, String token) {
		this.openid = openid;
	}
	
	/**
	 * All eight fields are copied, the password only when withPassword is true.
	 */
	public LoginUserInfo(final LoginUserInfo originalItem,final boolean withPassword) {
		if (withPassword) {
			this.password = originalItem.getPassword();
		}
		this.account = originalItem.getAccount();
		this.openid = originalItem.getOpenid();
		this.type = originalItem.getType();
		this.telephone = originalItem.getTelephone();
		this.status = originalItem.getStatus();
		this.created_time = originalItem.getCreated_time();
		this.updated_time = originalItem.getUpdated_time();
	}

	/**
	 * Shallow copy; every field is an immutable String.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getAccount() {
		return this.account;
	}

	public String getCreated_time() {
		return this.created_time;
	}

	public String getOpenid() {
		return this.openid;
	}

	public String getPassword() {
		return this.password;
	}

	public String getStatus() {
		return this.status;
	}

	public String getTelephone() {
		return this.telephone;
	}

	public String getType() {
		return this.type;
	}

	public String getUpdated_time() {
		return this.updated_time;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdated_time(String updated_time) {
		this.updated_time = updated_time;
	}
	
}
