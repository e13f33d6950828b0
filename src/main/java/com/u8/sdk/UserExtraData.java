package com.u8.sdk;

/**
 * What the game reports of its player: the event type and the role.
 */
public class UserExtraData {
	/**
	 * The event code; the account plugin decides what each code does.
	 */
	private int dataType;
	private String roleID;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
}
