/*
 * Shows PushMessage rows in the item_message_center layout, loading each message's icon while
 * binding. Its package-level bindTexts is shared with HotelMessageCenterListItemAdapter.
 */
package com.quavitia.hotel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.PushMessage;

/** The rows of the older message centre: the push messages with their downloaded icons. */
public class MessageCenterListItemAdapter extends HotelItemAdapter<PushMessage> {

	public MessageCenterListItemAdapter(TheApplication app, Activity activity) {
		super(activity);
	}

	@Override
	public PushMessage getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = row(convertView, parent, R.layout.item_message_center);
		PushMessage pm = getItem(position);
		bindTexts(v, pm);
		// After loadIcon, mIcon goes straight onto the image, so a null icon clears a recycled
		// row's bitmap.
		pm.loadIcon(mApplication);
		((ImageView) v.findViewById(R.id.message_image)).setImageBitmap(pm.mIcon);
		return v;
	}

	/** Shows a message's title, content, date, time and unread mark in a row of either centre. */
	static void bindTexts(View v, PushMessage m) {
		((TextView) v.findViewById(R.id.message_title)).setText(m.title);
		((TextView) v.findViewById(R.id.message_content)).setText(m.content);
		((TextView) v.findViewById(R.id.message_date)).setText(m.date + " " + m.time);
		// GONE rather than INVISIBLE lets a read row close up the space of the mark.
		v.findViewById(R.id.message_unread).setVisibility(m.unread ? View.VISIBLE : View.GONE);
	}
}
