/*
 * Runs two requests through the base model's startGet and handles both answers in
 * onQueryCompleted. A successful list answer replaces the held messages and notifies views; any
 * successful answer then rewrites the unread flag from the held list, which the hotel home
 * watches.
 */
package com.quavitia.model.hotel;

import android.content.Context;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.PlaneBaseActModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The message centre's model (hotel, flight and train centres alike): the message list of the
 * device, and marking a message read. Whether any message is unread is kept in the preferences
 * "showHotPoint"/"show" that the hotel home's red point reads.
 */
public class HotelMessageCenterActModel extends PlaneBaseActModel {
	public static final String HttpMessages_QueryAction = "HotelMessageCenterActModel.HttpMessages_QueryAction";
	public static final String HttpReadMessage_QueryAction = "HotelMessageCenterActModel.HttpReadMessage_QueryAction";

	private List<CenterMessage> messages = new ArrayList<CenterMessage>();

	public HotelMessageCenterActModel(KxApplication app) {
		super(app);
	}

	public List<CenterMessage> getMessages() {
		return messages;
	}

	public void httpMessages() {
		startGet(HttpMessages_QueryAction, "messages", appParams());
	}

	public void cancelHttpMessages() {
		cancelQuery(HttpMessages_QueryAction);
	}

	public void readMessage(CenterMessage cm) {
		HashMap<String, String> params = appParams();
		// Without an id the request still goes out, with only the app parameters.
		if (cm.id != null) {
			params.put("id", cm.id);
		}
		startGet(HttpReadMessage_QueryAction, "readmessage", params);
	}

	@Override
	protected void onQueryCompleted(QueryResult result) {
		super.onQueryCompleted(result);
		String action = result.getQuery().getAction();
		// A failed answer leaves both the list and the saved flag as they were.
		if (!"10000".equals(result.getApiCode())) {
			return;
		}
		if (HttpMessages_QueryAction.equals(action)) {
			List<CenterMessage> list = new ArrayList<CenterMessage>();
			for (JSONObject o : dataObjects(result)) {
				list.add(CenterMessage.fromJson(o));
			}
			// Replaced by a new list, so a list handed out earlier no longer changes.
			messages = list;
			notifyDataSetChanged();
		}
		// Also runs after a successful read, recomputing from the held list.
		saveHotPoint();
	}

	/** Writes whether any held message is unread, for the home's red point. */
	private void saveHotPoint() {
		boolean unread = false;
		for (CenterMessage m : messages) {
			// True when any message is unread; false for an empty list.
			unread |= m.unread;
		}
		// commit writes at once, which reaches the hotel home's preference watcher.
		app.getSharedPreferences("showHotPoint", Context.MODE_PRIVATE).edit()
				.putBoolean("show", unread).commit();
	}
}
