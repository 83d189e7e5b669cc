/*
 * An ArrayAdapter of NewLandmark choices that tracks a single checked position. That row shows a
 * check sign and orange text, while the others stay dark grey. The checked index is set either by
 * matching a title in setItems or directly through updateChecked.
 */
package com.quavitia.hotel.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.NewLandmark;

import java.util.List;

/**
 * A filter's choices (NewLandmark) with the chosen one checked; the price picker's list.
 */
public class HotelPriceAdapter extends ArrayAdapter<NewLandmark> {
	/**
	 * -1 means no row is checked.
	 */
	private int checked = -1;

	public HotelPriceAdapter(TheApplication app) {
		super(app, android.R.layout.simple_list_item_1);
	}

	/** Shows the choices and checks the one titled checkedTitle. */
	public void setItems(List<NewLandmark> items, String checkedTitle) {
		clear();
		checked = -1;
		for (int i = 0; items != null && i < items.size(); i++) {
			add(items.get(i));
			// When several titles match, the last one wins. A null checkedTitle matches none,
			// since equals(null) is false.
			if (items.get(i).getTitle().equals(checkedTitle)) {
				checked = i;
			}
		}
		notifyDataSetChanged();
	}

	public void updateChecked(int position, boolean check) {
		// Passing check false clears the mark, whichever position is passed.
		checked = check ? position : -1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setText((position == checked ? "✓ " : "") + getItem(position).getTitle());
		v.setTextColor(position == checked ? Color.parseColor("#FF6600") : Color.parseColor("#333333"));
		return v;
	}
}
