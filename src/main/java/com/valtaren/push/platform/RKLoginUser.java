package com.valtaren.push.platform;

/**
 * The signed-in user that the push server is told of; empty until the game has an account.
 */
public class RKLoginUser {
	/**
	 * Every field starts as empty text, not null, and nothing in this class sets them.
	 */
	private String mid = "";
	private String userName = "";
	private String password = "";
	private String lastLoginTimeStr = "";
	private String email = "";

	public String getMid() {
		return mid;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getLastLoginTimeStr() {
		return lastLoginTimeStr;
	}

	public String getEmail() {
		return email;
	}
}
