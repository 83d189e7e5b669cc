/*
 * Wraps a reply body and parses it once into a JSON root that the getters read. A null or non-JSON
 * body leaves the root null, so every getter returns null. Parceling keeps only the method kind,
 * action, URL and body.
 */
package com.quavitia.core.query;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a query: the raw body and the JSON envelope {"apicode": ..., "data": ...}.
 * Keys of nested objects are walked with ':' ("data:msg"); "" is the root object.
 */
public class QueryResult implements Parcelable {

	private final BaseMethod query;
	private final String resultString;
	private JSONObject root;

	public QueryResult(BaseMethod query, String resultString) {
		this.query = query;
		this.resultString = resultString;
		if (resultString != null) {
			try {
				root = new JSONObject(resultString);
			} catch (JSONException e) {
				root = null;
			}
		}
	}

	public BaseMethod getQuery() {
		return query;
	}

	public String getResultString() {
		return resultString;
	}

	/** "10000" on success; null when the answer was not a JSON envelope. */
	public String getApiCode() {
		// optString turns a numeric apicode into text, so 10000 and "10000" both give "10000".
		return root == null || root.isNull("apicode") ? null : root.optString("apicode");
	}

	public Object getObjectWithJsonKey(String path) {
		if (root == null) {
			return null;
		}
		if (path == null || path.length() == 0) {
			return root;
		}
		Object node = root;
		// With {"data":{"msg":"hi"}}, "data:msg" gives "hi", while "data:msg:x" gives null because
		// "hi" is not an object. A JSON null comes back as Java null.
		for (String key : path.split(":")) {
			if (!(node instanceof JSONObject)) {
				return null;
			}
			node = ((JSONObject) node).opt(key);
		}
		return node == JSONObject.NULL ? null : node;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Needs a non-null query. The fields are read back in this same order, and the parameters
		// are not kept.
		dest.writeString(query instanceof PostMethod ? "POST" : "GET");
		dest.writeString(query.getAction());
		dest.writeString(query.getUrl());
		dest.writeString(resultString);
	}

	public static final Parcelable.Creator<QueryResult> CREATOR = new Parcelable.Creator<QueryResult>() {
		@Override
		public QueryResult createFromParcel(Parcel source) {
			BaseMethod q = "POST".equals(source.readString()) ? new PostMethod() : new GetMethod();
			q.setAction(source.readString());
			q.setUrl(source.readString());
			return new QueryResult(q, source.readString());
		}

		@Override
		public QueryResult[] newArray(int size) {
			return new QueryResult[size];
		}
	};
}
