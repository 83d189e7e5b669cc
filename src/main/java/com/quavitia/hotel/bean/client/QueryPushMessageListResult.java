/*
 * Turns each element of the data array into a PushMessage through the shared CenterMessage reader.
 */
package com.quavitia.hotel.bean.client;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.hotel.bean.PushMessage;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's messages: data [{id, title, content, date, time, image, detail_url,
 * unread, image_width, image_height}].
 */
public class QueryPushMessageListResult extends BaseQueryResult {
	private List<PushMessage> mMessages = new ArrayList<PushMessage>();

	public QueryPushMessageListResult(String json) {
		super(json);
		JSONArray data = mJson.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			// CenterMessage.read gets a new PushMessage, and the object it returns is what is
			// added.
			mMessages.add(CenterMessage.read(data.optJSONObject(i), new PushMessage()));
		}
	}

	public List<PushMessage> getPushMessages() {
		return mMessages;
	}
}
