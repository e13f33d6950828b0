/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters,
 * or "" if hashing fails.
 */
package com.valtaren.push.utils;

import java.security.MessageDigest;

public class MD5 {

	public static String getMD5(String inStr) {
		MessageDigest md5 = null;
		String md5Str = "";
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(inStr.getBytes("UTF-8")); 
			md5Str = getString(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5Str;
	}

	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		// 做补位
		for (int i = 0; i < b.length; i++) {
			// Pads values below 0x10 with a zero so each byte gives two digits, e.g. 0x0a becomes
			// "0a".
			if ((b[i] & 0xff) < 0x10) {
				sb.append("0");
			}
			// 预处理，可以将负数转成整型
			sb.append(Integer.toHexString(b[i] & 0xff));
		}
		return sb.toString();
	}

}
