/*
 * Reads a comment's five fields straight from JSON. optString turns each missing key into an empty
 * string, so no field is null.
 */
package com.quavitia.hotel.bean;

import org.json.JSONObject;

/**
 * One comment on a hotel: author, date, score out of 5, title and text.
 */
public class CommentContent {
	public String mAuthor;
	public String mDate;
	public String mScore;
	public String mTitle;
	public String mContent;

	public CommentContent(JSONObject o) {
		mAuthor = o.optString("author");
		mDate = o.optString("date");
		mScore = o.optString("score");
		mTitle = o.optString("title");
		mContent = o.optString("content");
	}
}
