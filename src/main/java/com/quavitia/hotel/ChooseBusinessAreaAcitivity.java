package com.quavitia.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.hotel.adapter.HotelPriceAdapter;
import com.quavitia.hotel.bean.AreaPosInfo;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.Landmark;
import com.quavitia.hotel.bean.NewLandmark;
import com.quavitia.hotel.util.LandmarkSp;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈区域位置选择: the city's areas (business, hot, power, scenic, school, hospital) and its
 * stations (subway, traffic), kept by the filter screen. An area goes into the filter's region, a
 * station into its location, the name into its area label; returned with result 5001.
 */
public class ChooseBusinessAreaAcitivity extends HomeSubmitLogActivity implements AdapterView.OnItemClickListener {
	public final static int AREA_RESULT = 5001;
	private static final String AREA = "area:";
	private static final String STATION = "station:";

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
		List<NewLandmark> rows = new ArrayList<NewLandmark>();
		rows.add(new NewLandmark("不限", ""));
		for (List<AreaPosInfo> areas : new List[] { LandmarkSp.getBusinesAreaList(), LandmarkSp.getHotAreaList(),
				LandmarkSp.getPowerAreaList(), LandmarkSp.getScenicList(), LandmarkSp.getSchoolList(),
				LandmarkSp.getHospitalList() }) {
			for (int i = 0; areas != null && i < areas.size(); i++) {
				rows.add(new NewLandmark(areas.get(i).getName(), AREA + areas.get(i).getId()));
			}
		}
		for (List<Landmark> stations : new List[] { LandmarkSp.getCitySubwayList(), LandmarkSp.getTrafficList() }) {
			for (int i = 0; stations != null && i < stations.size(); i++) {
				rows.add(new NewLandmark(stations.get(i).getName(), STATION + stations.get(i).getId()));
			}
		}
		mAdapter = new HotelPriceAdapter(app);
		mAdapter.setItems(rows, mHotelFilter.getAreaNameValue());
		ListView list = (ListView) findViewById(R.id.price_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewLandmark row = mAdapter.getItem(position);
		String value = row.getValue();
		mHotelFilter.setAreaNameValue(row.getTitle());
		if (value.startsWith(AREA)) {
			mHotelFilter.setRegion(value.substring(AREA.length()));
			mHotelFilter.clearExceptRegion();
		} else if (value.startsWith(STATION)) {
			mHotelFilter.setLocaton(value.substring(STATION.length()));
			mHotelFilter.clearExceptLocation();
		} else {
			mHotelFilter.setRegion("");
			mHotelFilter.setLocaton("");
		}
		setResult(AREA_RESULT, new Intent().putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter));
		finish();
	}
}
