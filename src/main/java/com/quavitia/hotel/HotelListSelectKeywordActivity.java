/*
 * Reuses the home keyword picker's layout and tab switching but drops typed search: only the
 * selected tab's rows are shown, and a click hands the chosen KeyWord to this screen's own model.
 */
package com.quavitia.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.quavitia.core.KxActModel;
import com.quavitia.model.hotel.HotelListSelectKeywordActModel;

/**
 * The result list's keyword picker: the districts, brands and stations of the city the home's
 * picker loaded; the pick is this screen's result.
 */
public class HotelListSelectKeywordActivity extends HotelSelectKeywordActivity {

	/**
	 * Replaces the parent's setup entirely, so no city is set and no text watcher is attached; the
	 * text box and confirm button are hidden.
	 */
	@Override
	protected void onContentReady() {
		keywordEdit.setVisibility(View.GONE);
		findViewById(R.id.keyword_ensure).setVisibility(View.GONE);
	}

	@Override
	protected KxActModel onCreateActModel() {
		return new HotelListSelectKeywordActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel m) {
		// Updates that arrive before the views exist are ignored.
		if (m != null && list != null) {
			HotelListSelectKeywordActModel model = (HotelListSelectKeywordActModel) m;
			showRows(tabRows(model.getDistricts(), model.getBrands(), model.getTraffics()));
		}
	}

	/**
	 * Every row here is a Row, because showRows wraps each KeyWord and no suggestion strings are
	 * ever shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((HotelListSelectKeywordActModel) getActModel()).select(((Row) rows.get(position)).word);
	}
}
