package com.quavitia.hotel.adapter;

import android.widget.ArrayAdapter;

import com.quavitia.hotel.TheApplication;

import java.util.List;

/**
 * The keywords under the list's search bar: the typed history or the server's suggestions.
 */
public class ManualKeyListadapter extends ArrayAdapter<String> {

	public ManualKeyListadapter(TheApplication app) {
		super(app, android.R.layout.simple_list_item_1);
	}

	public void setItems(List<String> keys) {
		clear();
		if (keys != null) {
			addAll(keys);
		}
		notifyDataSetChanged();
	}
}
