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
import com.quavitia.hotel.util.LandmarkSp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 品牌选择: the city's brands (kept by the filter screen), by group; the pick goes into the
 * filter's brand, returned with result 6001.
 */
public class ChoooseHotelBrandActivity extends HomeSubmitLogActivity implements AdapterView.OnItemClickListener {
	public final static int BRAND_RESULT = 6001;

	private HotelFilter mHotelFilter;
	private HotelPriceAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_price_activity);
		TheApplication app = (TheApplication) getApplication();
		if (!getClass().getName().equals(QueryHotelActivity.class.getName())) {
			app.getActivityList().add(this);
		}
		mHotelFilter = getIntent().getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
		findViewById(R.id.left_button).setVisibility(View.GONE);
		findViewById(R.id.right_button).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra(QueryHotelActivity.HEAD_TITLE));
		findViewById(R.id.return_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		List<NewLandmark> brands = new ArrayList<NewLandmark>();
		brands.add(new NewLandmark("不限", ""));
		List<Map<String, List<NewLandmark>>> groups = LandmarkSp.getHotelBrandList();
		for (int i = 0; groups != null && i < groups.size(); i++) {
			for (List<NewLandmark> group : groups.get(i).values()) {
				brands.addAll(group);
			}
		}
		mAdapter = new HotelPriceAdapter(app);
		mAdapter.setItems(brands, mHotelFilter.getBrandIdValue());
		ListView list = (ListView) findViewById(R.id.price_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewLandmark brand = mAdapter.getItem(position);
		mHotelFilter.setBrandId(brand.getValue());
		mHotelFilter.setBrandIdValue(brand.getTitle());
		setResult(BRAND_RESULT, new Intent().putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter));
		finish();
	}
}
