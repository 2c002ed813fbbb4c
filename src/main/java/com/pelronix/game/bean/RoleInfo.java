/*
 * Holds a game role's user, role and server ids and names, its level and a submit type; isValid
 * decides whether these are complete.
 */
package com.pelronix.game.bean;

import android.text.TextUtils;

public class RoleInfo {

	private int level;
	private String playId;
	private String playName;
	private String serverId;
	private String serverName;
	private int submitType;
	private String userId;

	public int getLevel() {
		return level;
	}

	public String getPlayId() {
		return playId;
	}

	public String getPlayName() {
		return playName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public int getSubmitType() {
		return submitType;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * False when any of the five strings is null or empty, level is negative, or submitType is 0.
	 * Level 0 passes, as does any nonzero submitType, negative ones included. A new RoleInfo is
	 * invalid until submitType is set, because the int defaults to 0.
	 */
	public boolean isValid() {
		if(
				(TextUtils.isEmpty(userId))||
				(TextUtils.isEmpty(playId))||
				(TextUtils.isEmpty(playName))||
				(TextUtils.isEmpty(serverId))||
				(TextUtils.isEmpty(serverName))||
				(level<0)||
				(submitType==0)
		)
			return false;
		return true;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPlayId(String playId) {
		this.playId = playId;
	}

	public void setPlayName(String playName) {
		this.playName = playName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
