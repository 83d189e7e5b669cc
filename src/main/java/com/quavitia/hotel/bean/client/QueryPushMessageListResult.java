package com.quavitia.hotel.bean.client;

import com.quavitia.hotel.bean.PushMessage;

import org.json.JSONArray;
import org.json.JSONObject;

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
			JSONObject o = data.optJSONObject(i);
			PushMessage m = new PushMessage();
			m.id = o.optString("id", m.id);
			m.title = o.optString("title", m.title);
			m.content = o.optString("content", m.content);
			m.date = o.optString("date", m.date);
			m.time = o.optString("time", m.time);
			m.setImage(o.optString("image"));
			m.detailUrl = o.optString("detail_url", m.detailUrl);
			m.unread = o.optBoolean("unread", m.unread);
			m.imageWidth = o.optInt("image_width", m.imageWidth);
			m.imageHeight = o.optInt("image_height", m.imageHeight);
			mMessages.add(m);
		}
	}

	public List<PushMessage> getPushMessages() {
		return mMessages;
	}
}
