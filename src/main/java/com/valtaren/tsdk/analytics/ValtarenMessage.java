/*
 * Mutable holder of device and app attributes gathered for analytics, serialized by toString into
 * one comma-separated record with single-letter keys. The event recorder fills it field by field,
 * then reads it back through toString and a few getters. activityName is not part of that record.
 */
package com.valtaren.tsdk.analytics;

public class ValtarenMessage {
	private String imei;
	private String phonenumber;
	private String osversion;
	private String phoneType;
	private String phoneVersion;
	private String phoneScreen;
	private String channel;
	/**
	 * Holds the code computed by getNetWorkType: 0 for none, 1 for Wi-Fi, or 100 plus the mobile
	 * subtype.
	 */
	private int netType;
	private String gameVersion;
	private String gameName;
	private String location;
	private String mac;
	private String activityName;
	/**
	 * Kept as an already formatted string (yyyyMMddHHmmss in the recorder) rather than epoch
	 * millis, and copied verbatim into the record.
	 */
	private String timestamp;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getOsversion() {
		return osversion;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public String getPhoneVersion() {
		return phoneVersion;
	}

	public void setPhoneVersion(String phoneVersion) {
		this.phoneVersion = phoneVersion;
	}

	public String getPhoneScreen() {
		return phoneScreen;
	}

	public void setPhoneScreen(String phoneScreen) {
		this.phoneScreen = phoneScreen;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getMac() {
		// Rewrites the stored field itself, so the first call normalizes it for good and later
		// calls return the same value; a MAC such as aa:bb:cc becomes aa.bb.cc and cannot be
		// confused with the key:value colons used by toString.
		if (this.mac != null) {
			mac = mac.replace(':', '.');
		}
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	@Override
	public String toString() {
		// Produces key:value pairs in a fixed order, separated by commas. Null fields print as the
		// text null and netType prints as its number. Location and MAC go through their getters,
		// so the MAC appears dot-normalized.
		return "t:" + this.timestamp + ",b:" + this.phonenumber + ",i:"
				+ this.imei + ",o:" + this.osversion + ",y:" + this.phoneType
				+ ",v:" + this.phoneVersion + ",n:" + this.phoneScreen + ",c:"
				+ this.channel + ",e:" + this.netType + ",g:"
				+ this.gameVersion + ",k:" + this.gameName + ",l:"
				+ this.getLocation() + ",d:" + this.getMac();

	}

}
