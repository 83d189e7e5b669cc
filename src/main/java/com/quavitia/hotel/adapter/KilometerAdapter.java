/*
 * Offers four fixed radius choices (2, 4, 6 and 10 km), with 2 km checked at the start. The
 * checked state lives on the KiloMeter objects themselves. The same list backs the ArrayAdapter
 * and is returned by getList, so callers share the live objects.
 */
package com.quavitia.hotel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavitia.hotel.bean.KiloMeter;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby list's radius choices: label and radius code (km) sent as zoom; one is checked.
 */
public class KilometerAdapter extends ArrayAdapter<KiloMeter> {
	private final List<KiloMeter> list;

	public KilometerAdapter(Context context) {
		this(context, new ArrayList<KiloMeter>());
	}

	/**
	 * The private constructor lets one list be passed to super and kept in a field at the same
	 * time.
	 */
	private KilometerAdapter(Context context, List<KiloMeter> list) {
		super(context, android.R.layout.simple_list_item_1, list);
		this.list = list;
		list.add(new KiloMeter("2公里内", "2", true));
		list.add(new KiloMeter("4公里内", "4", false));
		list.add(new KiloMeter("6公里内", "6", false));
		list.add(new KiloMeter("10公里内", "10", false));
	}

	/** Checks one row (and unchecks the others). */
	public void notifyKilo(int position, boolean checked) {
		for (int i = 0; i < list.size(); i++) {
			// At most one row stays checked, and passing checked false unchecks them all. A
			// position outside 0 to 3 also leaves none checked.
			list.get(i).setChecked(i == position && checked);
		}
		notifyDataSetChanged();
	}

	public List<KiloMeter> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		KiloMeter k = list.get(position);
		// The text comes from getKilo, replacing the toString text the base getView put there.
		v.setText(k.getKilo());
		v.setTextColor(k.isChecked() ? Color.parseColor("#FF6600") : Color.parseColor("#333333"));
		return v;
	}
}
