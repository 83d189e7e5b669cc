package com.quavitia.hotel.activity.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.hotel.HomeSubmitLogActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.adapter.HotelFavoriteAdapter;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelFilter;

import java.util.ArrayList;

/**
 * Popular hotels near the one in the details (the details reply's recommended list); a row
 * opens that hotel's details for the same dates.
 */
public class HotelPopularAroundActivity extends HomeSubmitLogActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private HotelFavoriteAdapter mAdapter;
	private HotelFilter mHotelFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorite_hotel_activity);
		TheApplication app = (TheApplication) getApplication();
		app.getActivityList().add(this);
		ArrayList<Hotel> hotels = getIntent().getParcelableArrayListExtra(QueryHotelDetailsActivity.HOTEL_RECOMMEND);
		mHotelFilter = getIntent().getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);

		((TextView) findViewById(R.id.text_title)).setText("人气酒店");
		findViewById(R.id.left_button).setVisibility(View.GONE);
		findViewById(R.id.right_button).setVisibility(View.GONE);
		findViewById(R.id.return_button).setOnClickListener(this);
		mAdapter = new HotelFavoriteAdapter(app);
		mAdapter.setItems(hotels);
		ListView list = (ListView) findViewById(R.id.myfavorite_listview);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, QueryHotelDetailsActivity.class);
		intent.putExtra(QueryHotelListResultActivity.HOTEL_ITEM, (Hotel) mAdapter.getItem(position));
		intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
		startActivity(intent);
	}
}
