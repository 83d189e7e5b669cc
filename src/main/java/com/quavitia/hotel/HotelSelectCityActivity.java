/*
 * Shows a tappable located-city line when the caller passed one, then the fixed city list from
 * resources. Either pick goes through select, which broadcasts the name and closes without setting
 * a result.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.model.KxUMActivity;

/**
 * The hotel city picker: the located city (when known) and the cities with hotels; the pick is
 * broadcast to the home's model.
 */
public class HotelSelectCityActivity extends KxUMActivity implements AdapterView.OnItemClickListener {
	/**
	 * Extra with the located city; null or empty shows the not-located text, and that line then
	 * has no click handler.
	 */
	public static final String FindCityName = "HotelSelectCityActivity.FindCityName";
	/**
	 * The broadcast action and its extra key carry the picked city to whoever registered for this
	 * action.
	 */
	public static final String SelectedCityBroadcast = "HotelSelectCityActModel.SelectedCityBroadcast";
	public static final String SelectedCityName = "HotelSelectCityActModel.SelectedCityName";

	private String[] cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hotel_select_city_activity);
		super.onCreate(savedInstanceState);
		findViewById(R.id.city_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final String found = getIntent().getStringExtra(FindCityName);
		TextView foundCity = (TextView) findViewById(R.id.city_found);
		if (found != null && found.length() > 0) {
			foundCity.setText("当前定位城市：" + found);
			foundCity.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					select(found);
				}
			});
		} else {
			foundCity.setText("未能定位当前城市");
		}
		cities = getResources().getStringArray(R.array.hotel_city_items);
		ListView list = (ListView) findViewById(R.id.city_list);
		// List positions match cities indexes one to one, which onItemClick relies on.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		select(cities[position]);
	}

	/**
	 * Both the located line and the list rows end here, so every pick is delivered the same way.
	 */
	private void select(String city) {
		Intent intent = new Intent(SelectedCityBroadcast);
		intent.putExtra(SelectedCityName, city);
		sendBroadcast(intent);
		finish();
	}
}
