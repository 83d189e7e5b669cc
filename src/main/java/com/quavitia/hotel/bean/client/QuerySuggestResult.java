/*
 * Collects a city's keyword suggestions as strings, in server order.
 */
package com.quavitia.hotel.bean.client;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword suggestions of a city: data ["...", ...].
 */
public class QuerySuggestResult extends BaseQueryResult {
	private List<String> mSuggests = new ArrayList<String>();

	public QuerySuggestResult(String json) {
		super(json);
		JSONArray data = mJson.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			// Each element is taken with optString, so an element that is not a string still
			// yields a string entry.
			mSuggests.add(data.optString(i));
		}
	}

	public List<String> getSuggestList() {
		return mSuggests;
	}
}
