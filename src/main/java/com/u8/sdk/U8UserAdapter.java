package com.u8.sdk;

/**
 * Account plugin base: empty bodies for the calls a plugin does not offer.
 */
public abstract class U8UserAdapter implements IUser {
	/**
	 * These three calls do nothing unless a plugin overrides them.
	 */
	@Override
	public void postGiftCode(String roleId) {}

	@Override
	public void queryAntiAddiction() {}

	@Override
	public void realNameRegister() {}
}
