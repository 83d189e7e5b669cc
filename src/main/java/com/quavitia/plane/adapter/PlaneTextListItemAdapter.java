/*
 * Base for the plain two-line lists. Subclasses supply the title and detail text for an item, and
 * getView puts them into the platform's simple_list_item_2 layout. The dark and grey colours are
 * set on every call, for new and recycled rows alike.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitia.hotel.adapter.HotelItemAdapter;

/**
 * The common part of the plane screens' plain lists: items shown as a title line and a detail
 * line.
 */
abstract class PlaneTextListItemAdapter<T> extends HotelItemAdapter<T> {

	PlaneTextListItemAdapter(Context context) {
		super(context);
	}

	protected abstract String title(T item);

	protected abstract String detail(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(convertView, parent, android.R.layout.simple_list_item_2);
		TextView t1 = (TextView) view.findViewById(android.R.id.text1);
		TextView t2 = (TextView) view.findViewById(android.R.id.text2);
		t1.setTextColor(0xff333333);
		t2.setTextColor(0xff666666);
		t1.setText(title(getItem(position)));
		t2.setText(detail(getItem(position)));
		return view;
	}
}
