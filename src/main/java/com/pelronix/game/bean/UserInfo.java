/*
 * Holds a user's account, password, id, token, type, phone, status, creation and update times and
 * last login time, all as strings. The copy constructor can leave the password out, while clone
 * copies every field including the password. The two-string constructor sets only userId and
 * token.
 */
package com.pelronix.game.bean;

import java.io.Serializable;

public class UserInfo implements Serializable,Cloneable{

	private String account;
	private String created_time;
	/**
	 * Kept as text; the login callback fills it with epoch milliseconds.
	 */
	private String lastLoginTime;
	private String password;
	private String status;
	private String telephone;
	private String token;
	private String type;
	private String updated_time;
	private String userId;

	public UserInfo() {}

	/**
	 * All ten fields are copied except password, which is copied only when withPassword is true;
	 * with false the copy's password stays null. A null originalItem throws NullPointerException.
	 */
	public UserInfo(UserInfo originalItem,boolean withPassword) {
		if (withPassword) {
			this.password = originalItem.getPassword();
		}
		this.account = originalItem.getAccount();
		this.userId = originalItem.getUserId();
		this.token = originalItem.getToken();
		this.type = originalItem.getType();
		this.telephone = originalItem.getTelephone();
		this.status = originalItem.getStatus();
		this.created_time = originalItem.getCreated_time();
		this.updated_time = originalItem.getUpdated_time();
		this.lastLoginTime = originalItem.getLastLoginTime();
	}

	public UserInfo(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	/**
	 * A shallow copy through Object.clone; since every field is an immutable String, the copy
	 * shares no mutable state.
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

	public String getLastLoginTime() {
		return this.lastLoginTime;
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

	public String getToken() {
		return this.token;
	}

	public String getType() {
		return this.type;
	}

	public String getUpdated_time() {
		return this.updated_time;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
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

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdated_time(String updated_time) {
		this.updated_time = updated_time;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
