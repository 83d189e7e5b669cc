/*
 * Parses a raw reply once; subclasses then read their payload from mJson. Both the code and mJson
 * default to empty, so a failed parse leaves a result whose typed lists stay empty.
 */
package com.quavitia.hotel.bean.client;

import org.json.JSONObject;

/**
 * A server reply {"apicode":"10000","data":...}: the code ("" when the reply is not JSON) and
 * the data for the typed results.
 */
public class BaseQueryResult {
	private String mApiCode = "";
	protected JSONObject mJson = new JSONObject();

	public BaseQueryResult(String json) {
		// On null or non-JSON input the exception is only printed, so mJson stays an empty object
		// and optJSONObject("data") later gives null.
		try {
			mJson = new JSONObject(json);
			mApiCode = mJson.optString("apicode");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getApiCode() {
		return mApiCode;
	}

	/**
	 * The check is an exact string match, so "" never counts as success.
	 */
	public boolean requestIs10000() {
		return "10000".equals(mApiCode);
	}

	public boolean requestIs10001() {
		return "10001".equals(mApiCode);
	}
}
