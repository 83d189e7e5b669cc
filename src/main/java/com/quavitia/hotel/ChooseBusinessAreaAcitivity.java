/*
 * Merges two kinds of place into one list by tagging each row's value with a prefix; on a tap, the
 * prefix decides which filter field receives the id.
 */
package com.quavitia.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.quavitia.hotel.bean.AreaPosInfo;
import com.quavitia.hotel.bean.Landmark;
import com.quavitia.hotel.bean.NewLandmark;
import com.quavitia.hotel.util.LandmarkSp;

import java.util.List;

/**
 * 商圈区域位置选择: the city's areas (business, hot, power, scenic, school, hospital) and its
 * stations (subway, traffic), kept by the filter screen. An area goes into the filter's region, a
 * station into its location, the name into its area label; returned with result 5001.
 */
public class ChooseBusinessAreaAcitivity extends HotelFilterPickActivity {
	public final static int AREA_RESULT = 5001;
	private static final String AREA = "area:";
	private static final String STATION = "station:";

	@Override
	protected String addRows(List<NewLandmark> rows) {
		// The six area lists come first, then subway and traffic stations, and null lists are
		// skipped; an area with id 12 gets the value "area:12".
		for (List<AreaPosInfo> areas : new List[] { LandmarkSp.getBusinessAreaList(), LandmarkSp.getHotAreaList(),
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
		return mHotelFilter.getAreaNameValue();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewLandmark row = mAdapter.getItem(position);
		String value = row.getValue();
		// The name is stored before the branch, so it is kept whatever kind of row was tapped.
		mHotelFilter.setAreaNameValue(row.getTitle());
		if (value.startsWith(AREA)) {
			// The prefix is cut off, so "area:12" sets the region to "12" before clearExceptRegion
			// runs.
			mHotelFilter.setRegion(value.substring(AREA.length()));
			mHotelFilter.clearExceptRegion();
		} else if (value.startsWith(STATION)) {
			mHotelFilter.setLocation(value.substring(STATION.length()));
			mHotelFilter.clearExceptLocation();
		} else {
			// A value with neither prefix clears both the region and the location.
			mHotelFilter.setRegion("");
			mHotelFilter.setLocation("");
		}
		returnFilter(AREA_RESULT);
	}
}
