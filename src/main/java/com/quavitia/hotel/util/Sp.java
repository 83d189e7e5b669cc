/*
 * Keeps all settings in one static SharedPreferences file, so init must run before any other call,
 * which would otherwise hit a null sp. Each put writes with commit and waits for the disk. Lists
 * go through getList, which decodes stored Gson JSON and always returns a list. The token is
 * stored with its absolute expiry time and turned back into a remaining lifetime when read.
 */
package com.quavitia.hotel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavitia.hotel.bean.CallMessage;
import com.quavitia.hotel.bean.Hotel;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The older hotel screens' settings, kept in SharedPreferences (lists as Gson JSON).
 */
public class Sp {
	private static final String SP_NAME = "quavitiakaifang_sp";

	/**
	 * Null until init; any Context serves, since only the named file is opened.
	 */
	private static SharedPreferences sp;
	private static final Gson gson = new Gson();

	public static void init(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static int getIsFirstShow() {
		return sp.getInt("first_show", 0);
	}

	public static void putFirstShow(int value) {
		sp.edit().putInt("first_show", value).commit();
	}

	public static String getCoverTitle() {
		return sp.getString("cover_title", "");
	}

	public static void putCoverTitle(String title) {
		sp.edit().putString("cover_title", title).commit();
	}

	public static String getCoverURL() {
		return sp.getString("cover_url", "");
	}

	public static void putCoverURL(String url) {
		sp.edit().putString("cover_url", url).commit();
	}

	/** The hotline, "main" or "main,extension". */
	public static String getDefaultTel() {
		return sp.getString("default_tel", "010-55501234");
	}

	public static void setDefaultTel(String tel) {
		sp.edit().putString("default_tel", tel).commit();
	}

	/** The key mixed into the request signature; "" until the server hands one out. */
	public static String getAuthenKey() {
		return sp.getString("authen_key", "");
	}

	/** A device id made once, for devices without an Android id. */
	public static String getDeviceId() {
		// The UUID is saved on the first call and returned unchanged on later calls, also after a
		// restart.
		String id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}

	/** The keywords typed in the list's search bar, never null. */
	public static List<String> getManualKeyList() {
		return getList("manual_keys", new TypeToken<List<String>>() {
		}.getType());
	}

	public static void putManualKeyList(List<String> keys) {
		sp.edit().putString("manual_keys", gson.toJson(keys)).commit();
	}

	/** The favourite hotels, never null. */
	public static List<Hotel> getMyCollectHotels() {
		return getList("collect_hotels", new TypeToken<List<Hotel>>() {
		}.getType());
	}

	public static void putMyCollectHotels(List<Hotel> hotels) {
		sp.edit().putString("collect_hotels", gson.toJson(hotels)).commit();
	}

	/** The calls not uploaded yet, never null. */
	public static List<CallMessage> getCallMessages() {
		return getList("call_messages", new TypeToken<List<CallMessage>>() {
		}.getType());
	}

	public static void putCallMessages(List<CallMessage> messages) {
		sp.edit().putString("call_messages", gson.toJson(messages)).commit();
	}

	/** The Weibo token kept by keepAccessToken, never null (an empty token when none). */
	public static Oauth2AccessToken readAccessToken(Context context) {
		long expires = sp.getLong("weibo_expires", 0);
		// Turns the saved expiry in milliseconds into the seconds left. An expiry 90,000 ms from
		// now gives "90"; a past or never-saved expiry (0) gives "0".
		String in = String.valueOf(Math.max(0, (expires - System.currentTimeMillis()) / 1000));
		return new Oauth2AccessToken(sp.getString("weibo_token", ""), in);
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		sp.edit().putString("weibo_token", token.getToken())
				.putLong("weibo_expires", token.getExpiresTime()).commit();
	}

	private static <T> List<T> getList(String key, Type type) {
		// A missing key decodes "[]" to an empty list. A stored "null", written when a null list
		// is put, decodes to null, which the next line replaces with a new empty list.
		List<T> list = gson.fromJson(sp.getString(key, "[]"), type);
		return list == null ? new ArrayList<T>() : list;
	}
}
