package com.quavitia.hotel.util;

import java.security.MessageDigest;

/**
 * MD5 of a UTF-8 string as 32 lower-case hex digits (the request signature of ClientModel).
 */
public class MD5Helper {

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
