/*
 * Wraps the data object of a wallet account reply and reads each field from it when asked. data
 * starts as an empty object and is replaced only when the reply's data is an object, so every
 * getter returns "" for a missing field or a reply without data, never null.
 */
package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

import org.json.JSONObject;

/**
 * The reply of getAlipayAccountInfo: the wallet account's token and the owner's name, card and
 * mobile, read from data (empty when absent).
 */
public class AlipayAccountResult {
	private JSONObject data = new JSONObject();

	public AlipayAccountResult(QueryResult result) {
		Object o = result.getObjectWithJsonKey("data");
		if (o instanceof JSONObject) {
			data = (JSONObject) o;
		}
	}

	public String getAccessToken() {
		return data.optString("accessToken");
	}

	public String getToken() {
		return data.optString("token");
	}

	public String getUname() {
		return data.optString("uname");
	}

	public String getName() {
		return data.optString("name");
	}

	public String getCardNumber() {
		return data.optString("cardNumber");
	}

	public String getMobile() {
		return data.optString("mobile");
	}
}
