/*
 * Copies the home's hotel search and, in onCreate, turns it into an Intent for one of two older
 * list screens, then closes its own screen. The hotel, flight and train homes all feed it through
 * setPlaneMainActModel, which must run before onCreate, since getHotelFilter needs both stay
 * calendars. Nothing here queries the server; the opened list does.
 */
package com.quavitia.model.hotel;

import android.content.Intent;
import android.location.Location;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.hotel.AroundHotelActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.activity.result.QueryHotelListResultActivity;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.model.huoche.HuocheMainActModel;
import com.quavitia.model.plane.PlaneMainActModel;

import java.util.Calendar;

/**
 * The search the home hands to the result list: city, stay, keyword or picked place (a district, or
 * a station searched around by distance bands) or brand,
 * price range and, for a nearby search, the located city and position. HotelListActivity opens
 * the older list with it: the city list with a HotelFilter, or the nearby list.
 */
public class HotelListActModel extends KxActModel {
	private String city;
	private Calendar checkIn;
	private Calendar checkOut;
	private String keyword;
	private HotelSelectKeywordActModel.KeyWord landmark;
	private HotelSelectKeywordActModel.KeyWord brand;
	private int priceStart;
	private int priceEnd;
	private String[] prices;
	private boolean nearby;
	private String findCity;
	private Location findLocation;

	public HotelListActModel(KxApplication app) {
		super(app);
	}

	public void setHotelMainActModel(HotelMainActModel model, boolean nearby) {
		setPlaneMainActModel(model, nearby);
	}

	public void setPlaneMainActModel(PlaneMainActModel model, boolean nearby) {
		city = model.getHotelCity();
		// Clones, so date changes on the home after this point don't change this search.
		checkIn = (Calendar) model.getHotelCheckInCalendar().clone();
		checkOut = (Calendar) model.getHotelCheckOutCalendar().clone();
		keyword = model.getKeyword();
		landmark = model.getLandmark();
		brand = model.getBrand();
		priceStart = model.getPriceStart();
		priceEnd = model.getPriceEnd();
		prices = model.getPrices();
		this.nearby = nearby;
		findCity = model.getFindCity();
		findLocation = model.getFindLocation();
	}

	public void setHuocheMainActModel(HuocheMainActModel model, boolean nearby) {
		setPlaneMainActModel(model, nearby);
	}

	/** The list has no group-buy search; the home's call is kept. */
	public void setTuanSearch(boolean tuanSearch) {
	}

	/** The search as the older list's filter: times in seconds, place, brand, price "low;high". */
	public HotelFilter getHotelFilter() {
		HotelFilter filter = new HotelFilter();
		// Milliseconds to whole seconds, truncated: 1,500 ms becomes 1.
		filter.setCheckInTime(checkIn.getTimeInMillis() / 1000);
		filter.setCheckOutTime(checkOut.getTimeInMillis() / 1000);
		if (keyword != null) {
			filter.setKey(keyword);
		}
		if (landmark != null) {
			filter.setAreaNameValue(landmark.title);
			// The category is the class name stored in the KeyWord; a district goes by its region
			// id, every other landmark by its id and coordinates.
			if (HotelSelectKeywordActModel.District.class.getName().equals(landmark.cls)) {
				filter.setRegion(landmark.value);
			} else {
				// a station: the hotels around it, the nearest kilometre first
				filter.setLocation(landmark.value);
				filter.setLatitude(String.valueOf(landmark.la));
				filter.setLongitude(String.valueOf(landmark.lo));
				filter.setZoom("0;1");
			}
		}
		if (brand != null) {
			filter.setBrandId(brand.value);
			filter.setBrandIdValue(brand.title);
		}
		// Sends a price only when the range is narrowed: with four steps {"0","150","300","500"},
		// 0..3 sends nothing, 1..3 sends "150;100000" shown as "150元以上", and 0..2 sends "0;300"
		// shown as "300元以下".
		if (prices != null && (priceStart > 0 || priceEnd < prices.length - 1)) {
			// An end at the last step means no upper bound.
			String high = priceEnd >= prices.length - 1 ? "100000" : prices[priceEnd];
			filter.setPrice(prices[priceStart] + ";" + high);
			filter.setPriceValue(priceEnd >= prices.length - 1 ? prices[priceStart] + "元以上"
					: priceStart == 0 ? prices[priceEnd] + "元以下" : prices[priceStart] + "-" + prices[priceEnd] + "元");
		}
		return filter;
	}

	/** Opens the older list for this search: the nearby list or the city list. */
	@Override
	public KxActModel onCreate(KxActivity act) {
		super.onCreate(act);
		HotelFilter filter = getHotelFilter();
		Intent intent;
		// The nearby list gets the located city, the times and, when known, the position; the city
		// list gets the whole filter instead.
		if (nearby) {
			intent = new Intent(act, AroundHotelActivity.class);
			intent.putExtra(QueryHotelActivity.CHECKIN_CITY, findCity);
			intent.putExtra(AroundHotelActivity.TIME_CHECKIN, filter.getCheckInTime());
			intent.putExtra(AroundHotelActivity.TIME_CHECKOUT, filter.getCheckOutTime());
			// Without a located position the nearby list gets no coordinates at all.
			if (findLocation != null) {
				intent.putExtra(AroundHotelActivity.LATITUDE_LOCATION, findLocation.getLatitude());
				intent.putExtra(AroundHotelActivity.LONGITUDE_LOCATION, findLocation.getLongitude());
			}
		} else {
			intent = new Intent(act, QueryHotelListResultActivity.class);
			intent.putExtra(QueryHotelActivity.CHECKIN_CITY, city);
			intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, filter);
		}
		act.startActivity(intent);
		// Finishing here means going back from the opened list skips this screen.
		act.finish();
		return this;
	}
}
