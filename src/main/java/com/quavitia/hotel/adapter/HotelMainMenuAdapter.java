/*
 * Builds the drawer menu from the hotel_main_menu_items string array, one Button per label. Every
 * button is tagged with its label and shares one click listener, which can tell the rows apart by
 * tag. While the hot point flag is on, only the row labelled MESSAGE_CENTER gets a marker and red
 * text.
 */
package com.quavitia.hotel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavitia.hotel.R;

import java.util.Arrays;

/**
 * The hotel home's drawer menu: one button a row, whose tag is its label. The message centre's
 * row carries the red point while there are unread messages.
 */
public class HotelMainMenuAdapter extends HotelItemAdapter<String> {

	/**
	 * Must equal the message centre's label in the menu array exactly for the marker to appear.
	 */
	private static final String MESSAGE_CENTER = "消息中心";

	private View.OnClickListener onClickListener;
	private boolean hotPointVisible;

	public HotelMainMenuAdapter(Context context) {
		super(context);
		setItems(Arrays.asList(context.getResources().getStringArray(R.array.hotel_main_menu_items)));
	}

	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
		notifyDataSetChanged();
	}

	public void setHotPointVisible(boolean show) {
		hotPointVisible = show;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button b = convertView instanceof Button ? (Button) convertView : new Button(parent.getContext());
		String label = getItem(position);
		b.setTag(label);
		b.setText(hotPointVisible && MESSAGE_CENTER.equals(label) ? label + " ●" : label);
		// Text and colour are set on every bind, so a recycled button loses the marker and the red
		// once the flag is off.
		b.setTextColor(hotPointVisible && MESSAGE_CENTER.equals(label) ? Color.RED : Color.BLACK);
		b.setOnClickListener(onClickListener);
		return b;
	}
}
