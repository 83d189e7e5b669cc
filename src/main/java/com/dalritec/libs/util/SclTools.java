/*
 * Forwards the library's text checks to the app's Tools, so both share one set of rules.
 */
package com.dalritec.libs.util;

import com.quavitia.apps.Tools;

/** The library's name for the app's text checks in {@link Tools}, which hold the rules. */
public class SclTools {

	public static boolean isEmpty(String str) {
		return Tools.isEmpty(str);
	}

	public static boolean isJsonString(String str) {
		return Tools.isJsonString(str);
	}
}
