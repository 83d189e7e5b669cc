/*
 * Reads message-centre entries from JSON into the push message type.
 */
package com.quavitia.apps.bean;

import com.quavitia.hotel.bean.PushMessage;

import org.json.JSONObject;

/**
 * A message of the message centres: the older push message under the newer screens' name.
 */
public class CenterMessage extends PushMessage {

	/** Reads one message as the server sends it (keys of the stand-in's message list). */
	public static CenterMessage fromJson(JSONObject o) {
		return read(o, new CenterMessage());
	}

	/**
	 * Fills the message m from o, keeping m's defaults where o lacks a key (the older list reads
	 * plain push messages).
	 */
	public static <T extends PushMessage> T read(JSONObject o, T m) {
		m.id = o.optString("id", m.id);
		m.title = o.optString("title", m.title);
		m.content = o.optString("content", m.content);
		m.date = o.optString("date", m.date);
		m.time = o.optString("time", m.time);
		// Unlike the other fields, image has no fallback. optString gives "" for a missing key, so
		// a message without "image" passes "" to setImage.
		m.setImage(o.optString("image"));
		m.detailUrl = o.optString("detail_url", m.detailUrl);
		// A missing or non-boolean "unread" keeps m's current value.
		m.unread = o.optBoolean("unread", m.unread);
		m.imageWidth = o.optInt("image_width", m.imageWidth);
		m.imageHeight = o.optInt("image_height", m.imageHeight);
		return m;
	}
}
