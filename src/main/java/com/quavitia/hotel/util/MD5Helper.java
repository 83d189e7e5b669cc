/*
 * Lower-cases the digest string that com.quavitia.apps.Tools.MD5 returns for s.
 */
package com.quavitia.hotel.util;

/**
 * MD5 of a UTF-8 string as 32 lower-case hex digits (the request signature of ClientModel).
 */
public class MD5Helper {

	public static String md5(String s) {
		return com.quavitia.apps.Tools.MD5(s).toLowerCase();
	}
}
