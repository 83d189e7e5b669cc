/*
 * Lists the hotel brands; on a tap it stores the brand's value and title in the shared filter and
 * returns result 6001.
 */
package com.quavitia.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.quavitia.hotel.bean.NewLandmark;
import com.quavitia.hotel.util.LandmarkSp;

import java.util.List;
import java.util.Map;

/**
 * 品牌选择: the city's brands (kept by the filter screen), by group; the pick goes into the
 * filter's brand, returned with result 6001.
 */
public class ChoooseHotelBrandActivity extends HotelFilterPickActivity {
	public final static int BRAND_RESULT = 6001;

	@Override
	protected String addRows(List<NewLandmark> brands) {
		List<Map<String, List<NewLandmark>>> groups = LandmarkSp.getHotelBrandList();
		// The groups are flattened in list order, and within a group in map order; a null list
		// gives no rows.
		for (int i = 0; groups != null && i < groups.size(); i++) {
			for (List<NewLandmark> group : groups.get(i).values()) {
				brands.addAll(group);
			}
		}
		// Returns the title that onItemClick stored on the last pick.
		return mHotelFilter.getBrandIdValue();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewLandmark brand = mAdapter.getItem(position);
		mHotelFilter.setBrandId(brand.getValue());
		mHotelFilter.setBrandIdValue(brand.getTitle());
		returnFilter(BRAND_RESULT);
	}
}
