package com.quavitia.model.plane;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The flight user's login. The user is kept in preferences and shared in memory: every caller gets
 * the same object, empty (no token, no name) while nobody is logged in.
 */
public class PlaneLoginActModel extends KxActModel {

	private static final String PREFS = "PlaneLoginActModel";
	private static final String KEY_USER = "PlaneLoginActModel.UserInfo";
	private static PlaneUserInfo userInfo;

	public PlaneLoginActModel(KxApplication app) {
		super(app);
	}

	public static synchronized PlaneUserInfo getPlaneUserInfo(KxApplication app) {
		if (userInfo == null) {
			userInfo = new PlaneUserInfo();
			String json = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
			if (json != null) {
				try {
					userInfo = new PlaneUserInfo(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return userInfo;
	}

	public static synchronized void savePlaneUserInfo(KxApplication app, PlaneUserInfo info) {
		userInfo = info;
		SharedPreferences.Editor e = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		e.putString(KEY_USER, info.getJSONObject().toString());
		e.commit();
	}

	public static synchronized void clearPlaneUserInfo(KxApplication app) {
		userInfo = new PlaneUserInfo();
		app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_USER).commit();
	}
}
