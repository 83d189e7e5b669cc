package com.quavitia.hotel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.PushMessage;

import java.util.ArrayList;
import java.util.List;

/** The rows of the older message centre: the push messages with their downloaded icons. */
public class MessageCenterListItemAdapter extends BaseAdapter {
	private final TheApplication app;
	private final Activity activity;
	private List<PushMessage> items = new ArrayList<PushMessage>();

	public MessageCenterListItemAdapter(TheApplication app, Activity activity) {
		this.app = app;
		this.activity = activity;
	}

	public void setItems(List<PushMessage> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PushMessage getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_message_center, parent, false);
		PushMessage pm = getItem(position);
		bindTexts(v, pm);
		pm.loadIcon(app);
		((ImageView) v.findViewById(R.id.message_image)).setImageBitmap(pm.mIcon);
		return v;
	}

	/** Shows a message's title, content, date, time and unread mark in a row of either centre. */
	static void bindTexts(View v, PushMessage m) {
		((TextView) v.findViewById(R.id.message_title)).setText(m.title);
		((TextView) v.findViewById(R.id.message_content)).setText(m.content);
		((TextView) v.findViewById(R.id.message_date)).setText(m.date + " " + m.time);
		v.findViewById(R.id.message_unread).setVisibility(m.unread ? View.VISIBLE : View.GONE);
	}
}
