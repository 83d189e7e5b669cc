/*
 * Pairs a display title with the value sent to the server, built either directly or from a {title,
 * value} JSON object.
 */
package com.quavitia.hotel.bean;

import org.json.JSONObject;

/**
 * A filter choice of a city (price range, grade, facility, brand): a title shown and the value
 * sent to the server.
 */
public class NewLandmark {
	private String title;
	private String value;

	public NewLandmark(String title, String value) {
		this.title = title;
		this.value = value;
	}

	public NewLandmark(JSONObject o) {
		// A missing key gives an empty string, not null; o itself must not be null.
		this(o.optString("title"), o.optString("value"));
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}
}
