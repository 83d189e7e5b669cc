/*
 * Parses the text of a server's answer into a JSON object once, when the result is constructed.
 */
package com.dalritec.libs.connection;

import org.json.JSONException;
import org.json.JSONObject;

/** A server's answer; mJsonRootObject is its JSON object, or null when it is not one. */
public class SclBaseConnectionResult {
	protected JSONObject mJsonRootObject;

	public SclBaseConnectionResult(String json) {
		// Null text and text that is not a JSON object, such as "[1]", both leave the field null.
		if (json != null) {
			try {
				mJsonRootObject = new JSONObject(json);
			} catch (JSONException e) {
				mJsonRootObject = null;
			}
		}
	}
}
