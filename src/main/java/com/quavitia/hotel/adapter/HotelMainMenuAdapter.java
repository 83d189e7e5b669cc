package com.quavitia.hotel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.quavitia.hotel.R;

/**
 * The hotel home's drawer menu: one button a row, whose tag is its label. The message centre's
 * row carries the red point while there are unread messages.
 */
public class HotelMainMenuAdapter extends BaseAdapter {

	private static final String MESSAGE_CENTER = "消息中心";

	private final Context context;
	private final String[] items;
	private View.OnClickListener onClickListener;
	private boolean hotPoiIsShow;

	public HotelMainMenuAdapter(Context context) {
		this.context = context;
		items = context.getResources().getStringArray(R.array.hotel_main_menu_items);
	}

	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
		notifyDataSetChanged();
	}

	public void setHotPoiIsShow(boolean show) {
		hotPoiIsShow = show;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button b = convertView instanceof Button ? (Button) convertView : new Button(context);
		String label = items[position];
		b.setTag(label);
		b.setText(hotPoiIsShow && MESSAGE_CENTER.equals(label) ? label + " ●" : label);
		b.setTextColor(hotPoiIsShow && MESSAGE_CENTER.equals(label) ? Color.RED : Color.BLACK);
		b.setOnClickListener(onClickListener);
		return b;
	}
}
