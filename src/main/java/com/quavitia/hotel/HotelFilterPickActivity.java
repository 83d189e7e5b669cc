/*
 * Shared base of the filter screen's list pickers: onCreate builds the rows with a fixed 不限 row
 * first, then lets the subclass append its rows and name the current pick, which the adapter
 * marks. Subclasses handle the clicks, change mHotelFilter and call returnFilter with their own
 * result code. The filter comes in and goes back under the same extra key.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.hotel.adapter.HotelPriceAdapter;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.NewLandmark;

import java.util.ArrayList;
import java.util.List;

/**
 * A list picker of the filter screen (brand, area): the caller's filter and title come in, the
 * rows start with "不限", the current pick is marked; a pick goes back in the filter with the
 * picker's result code.
 */
public abstract class HotelFilterPickActivity extends HomeSubmitLogActivity implements AdapterView.OnItemClickListener {

	/**
	 * Filter received from the caller; a subclass changes it on a pick before returnFilter sends
	 * it back.
	 */
	protected HotelFilter mHotelFilter;
	protected HotelPriceAdapter mAdapter;

	/** Adds the picker's rows after "不限"; returns the title of the current pick. */
	protected abstract String addRows(List<NewLandmark> rows);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_price_activity);
		TheApplication app = (TheApplication) getApplication();
		app.getActivityList().add(this);
		mHotelFilter = getIntent().getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
		findViewById(R.id.left_button).setVisibility(View.GONE);
		findViewById(R.id.right_button).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra(QueryHotelActivity.HEAD_TITLE));
		findViewById(R.id.return_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		List<NewLandmark> rows = new ArrayList<NewLandmark>();
		// Row 0 is always the no-limit choice with an empty value, so subclass rows start at
		// position 1.
		rows.add(new NewLandmark("不限", ""));
		// Runs before the adapter is built, because its return value chooses which row is marked.
		String selected = addRows(rows);
		mAdapter = new HotelPriceAdapter(app);
		mAdapter.setItems(rows, selected);
		ListView list = (ListView) findViewById(R.id.price_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
	}

	/** Returns the filter to the caller and closes the picker. */
	protected void returnFilter(int resultCode) {
		// The result carries the whole filter, not just the pick, so the caller takes this filter
		// as its new one.
		setResult(resultCode, new Intent().putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter));
		finish();
	}
}
