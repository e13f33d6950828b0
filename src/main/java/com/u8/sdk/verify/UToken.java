/*
 * Immutable holder of the user id that the account server returned.
 */
package com.u8.sdk.verify;

/**
 * The game's verified sign-in.
 */
public class UToken {
	private final int userID;

	public UToken(int userID) {
		this.userID = userID;
	}

	public int getUserID() {
		return userID;
	}
}
