/*
 * Holds the session taken from the login reply: the token, the user name and a flag read from
 * "alipayuser". The JSON constructor and getJSONObject use the same three keys, so the user can be
 * stored as JSON and read back.
 */
package com.quavitia.model.plane.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The logged-in flight user: the token the server gave and the user name. */
public class PlaneUserInfo {

	private String token = "";
	private String uname = "";
	private boolean alipayUser;

	public PlaneUserInfo() {
	}

	/**
	 * Missing keys give "" for the strings and false for the flag.
	 */
	public PlaneUserInfo(JSONObject obj) {
		token = obj.optString("token");
		uname = obj.optString("uname");
		alipayUser = obj.optBoolean("alipayuser");
	}

	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", token);
			obj.put("uname", uname);
			obj.put("alipayuser", alipayUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public boolean getAlipayUser() {
		return alipayUser;
	}

	public void setAlipayUser(boolean alipayUser) {
		this.alipayUser = alipayUser;
	}
}
