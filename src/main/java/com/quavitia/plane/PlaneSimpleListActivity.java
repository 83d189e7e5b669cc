/*
 * Template for plane list screens. Subclasses supply lines(), and may override title() and
 * onItemClicked(position), where position indexes the list from the last lines() call. onCreate
 * sets up the layout, title view and list, then after super.onCreate sets the title and fills the
 * list. Any field a subclass reads in lines() must therefore be set before it calls
 * super.onCreate. updateLines can be called again at any time to refresh.
 */
package com.quavitia.plane;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;

import java.util.ArrayList;

/**
 * The common part of the plane screens that show a title bar with a back button over a list of
 * lines (cities, airports, statuses, gates, buses): a tap on a line calls onItemClicked.
 */
abstract class PlaneSimpleListActivity extends PlaneBaseActivity {
	protected KxTitleView titleView;
	protected ListView listView;

	/** The screen's title: by default the one its opener hands in. */
	protected String title() {
		return getIntent().getStringExtra("title");
	}

	/** The lines of the list. */
	protected abstract ArrayList<String> lines();

	/**
	 * By default taps are ignored.
	 */
	protected void onItemClicked(int position) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_list);
		titleView = setUpTitleView();
		listView = (ListView) findViewById(R.id.ListViewResultList);
		super.onCreate(savedInstanceState);
		// The title and lines are applied after super.onCreate, once the base setup has run.
		titleView.setTitle(title());
		updateLines();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(position);
			}
		});
	}

	/** Shows the lines again, or the empty tip when there are none. */
	protected void updateLines() {
		// lines() runs again on every refresh, so subclasses can rebuild their parallel data
		// there.
		ArrayList<String> lines = lines();
		// A new adapter is set on every refresh instead of notifying the old one.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView t = (TextView) super.getView(position, convertView, parent);
				// Fixed dark grey text replaces the default row colour.
				t.setTextColor(0xff333333);
				return t;
			}
		});
		// Example: with no followed flights the list is empty and no_tip is shown.
		findViewById(R.id.no_tip).setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
