/*
 * Fills a list of hotel_manual_key_item rows with keyword strings. setItems replaces every entry,
 * and null leaves the list empty.
 */
package com.quavitia.hotel.adapter;

import android.widget.ArrayAdapter;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;

import java.util.List;

/**
 * The keywords under the list's search bar: the typed history or the server's suggestions.
 */
public class ManualKeyListAdapter extends ArrayAdapter<String> {

	public ManualKeyListAdapter(TheApplication app) {
		super(app, R.layout.hotel_manual_key_item);
	}

	public void setItems(List<String> keys) {
		clear();
		if (keys != null) {
			addAll(keys);
		}
		notifyDataSetChanged();
	}
}
