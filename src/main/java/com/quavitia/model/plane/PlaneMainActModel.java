/*
 * Holds the state behind a main screen that serves flight search, flight-status lookup, an airport
 * panel and hotel search, and keeps it in step with selection screens through broadcasts. onCreate
 * registers for those broadcasts, resets the dates to tomorrow, restores the last plane cities,
 * flight number and airport from preferences, and starts location. A location fix is turned into a
 * city name by reverse geocoding, broadcast, and used to request that city's airport. Network
 * requests are started with startQuery under the action constants below, and onQueryCompleted
 * matches the action on a new thread, then writes the result into fields or local databases or
 * passes it to the listener. The accelerometer is listened to between onResume and onPause to
 * report shakes.
 */
package com.quavitia.model.plane;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.R;
import com.quavitia.huoche.HuocheSelectCityActivity;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.model.huoche.HuocheSelectCityActModel;
import com.quavitia.model.plane.bean.AirlineCodeResult;
import com.quavitia.model.plane.bean.AirportCodeResult;
import com.quavitia.model.plane.bean.AlipayAccountResult;
import com.quavitia.model.plane.bean.CityCodeResult;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own broadcast receiver (onCreate passes this to registerReceiver), location
 * listener, map-search listener and accelerometer listener, so each of those callbacks lands on
 * this one instance and writes into the fields below.
 */
public class PlaneMainActModel extends KxActModel implements BDLocationListener,
		MKSearchListener, SensorEventListener {

	/**
	 * Action of the broadcast that onGetAddrResult sends once reverse geocoding has named the
	 * current city; FindCityName is the extra key holding that name.
	 */
	public static final String FindCityBroadcast = "PlaneMainActModel.FindCityBroadcast";
	public static final String FindCityName = "PlaneMainActModel.FindCityName";

	private SensorManager sensorManager = null;
	private BMapManager bMapManager = null;
	private MKSearch mKSearch = null;
	private LocationClient bdLocationClient = null;
	/**
	 * City name from reverse geocoding with its suffix characters stripped; it stays empty until a
	 * location result arrives, and onCreate clears it again.
	 */
	private String findCity = "";

	/* hotel */
	private String hotelCity = "北京";
	private GeoPoint hotelCityGeoPoint;
	private Calendar hotelCheckInCalendar;
	private Calendar hotelCheckOutCalendar;
	private String keyword = "";
	private HotelSelectKeywordActModel.KeyWord landmark = null;
	private HotelSelectKeywordActModel.KeyWord brand = null;
	/**
	 * Price labels loaded in the constructor; priceStart and priceEnd are indexes into this array,
	 * and the full range from 0 to length-1 means no price filter.
	 */
	private String[] filterPrices;
	private int priceStart = 0;
	private int priceEnd = 0;
	/* plane */
	private Calendar planeFlightDepartCalendar;
	private String planeFlightDepartCity = "北京";
	private String planeFlightArriveCity = "上海";
	private Calendar planeStatusDepartCalendar;
	private String planeStatusDepartCity = "北京";
	private String planeStatusArriveCity = "上海";
	private String planeStatusFn = "CA1501";
	/**
	 * Starts as an empty airport whose name is empty, which lets the located airport replace it
	 * when the airport query succeeds in onQueryCompleted.
	 */
	private PlaneAirport planeAirport = new PlaneAirport();
	/**
	 * Airport returned for findCity by the airport query; null until that query succeeds, and
	 * reset to null when a successful reply's data is not a JSON object.
	 */
	private PlaneAirport planeFindAirport = null;

	private ArrayList<PlaneFlightStatus> planeFlightStatuses;

	/**
	 * Latch for shake reports: it becomes true once the shake listener accepts a shake, and then
	 * onSensorChanged stops calling the listener.
	 */
	private boolean callShaked = false;
	private ShakeListener shakeListener;
	private NearbyListener nearbyListener;
	private Location findLocation;

	/**
	 * Preferences file that keeps the plane cities, flight number and airport between runs; spe is
	 * the editor that each plane setter commits through.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor spe;

	private PlaneMainActModelListener planeMainActModelListener;

	/**
	 * Each action string serves as the isQuerying and cancelQuery key and as the value that
	 * onQueryCompleted matches, so at most one request per action is started at a time.
	 */
	public static final String HttpPlaneAirport_QueryAction = "PlaneMainActModel.HttpPlaneAirport_QueryAction";
	public static final String HttpPlaneAirportHelpInfo_QueryAction = "PlaneMainActModel.HttpPlaneAirportHelpInfo_QueryAction";
	public static final String HttpPlaneFlightStatusWithDa_QueryAction = "PlaneMainActModel.HttpPlaneFlightStatusWithDa_QueryAction";
	public static final String HttpPlaneFlightStatusWithFn_QueryAction = "PlaneMainActModel.HttpPlaneFlightStatusWithFn_QueryAction";

	public static final String HttpPlaneLogout_QueryAction = "PlaneMainActModel.HttpPlaneLogout_QueryAction";

	/* 基础数据，目前用的是机场三字码，然后机构信息以及城市信息 */
	public static final String HttpPlaneAirlineBaseDataQueryAction = "PlaneMainActModel.HttpPlaneAirprotLineQueryAction";
	public static final String HttpPlaneAirportBaseDataQueryAction = "PlaneMainActModel.HttpPlaneAirprotQueryAction";
	public static final String HttpPlaneCityQueryAction = "PlaneMainActModel.HttpPlaneCityQueryAction";

	/**
	 * Used for name-to-code lookups of the status cities; it is opened and closed around each
	 * lookup.
	 */
	private PlaneCityDatabaseHelper planeCityDatabaseHelper;

	/**
	 * Reply handled in onQueryCompleted, which may then start the passenger and contacts queries
	 * below.
	 */
	public static final String HttpPlaneAlipayAccountQueryAction = "PlaneMainActModel.HttpPlaneApipayAccountQueryAction";
	public static final String HttpPlanePlanePassengerQueryAction = "PlaneMainActModel.HttpPlanePlanePassengerQueryAction";
	public static final String HttpPlanePlaneContactsQueryAction = "PlaneMainActModel.HttpPlanePlaneContactsQueryAction";

	public void setPlaneMainActModelListener(
			PlaneMainActModelListener planeMainActModelListener) {
		this.planeMainActModelListener = planeMainActModelListener;
	}

	/**
	 * Opens the preferences before any setter can run. The price range starts at the full span, so
	 * with N labels it is 0 to N-1, which getPriceString shows as the last label alone.
	 */
	public PlaneMainActModel(KxApplication app) {
		super(app);
		sp = app.getSharedPreferences("FLIGHT_STATUS_INPUT_DATA",
				Context.MODE_PRIVATE);
		if (sp != null) {
			spe = sp.edit();
		}
		filterPrices = app.getResources().getStringArray(
				R.array.price_select_items);
		priceStart = 0;
		priceEnd = filterPrices.length - 1;
		planeCityDatabaseHelper = new PlaneCityDatabaseHelper(app);
		planeFlightStatuses = new ArrayList<PlaneFlightStatus>();
	}

	/**
	 * Sets the flight date to midnight tomorrow in local time: called at 15:30 on the 10th, it
	 * gives 00:00 on the 11th. onCreate calls it, so the date setter has a calendar to change.
	 */
	private void resetPlaneFlightDepartDate() {
		planeFlightDepartCalendar = Calendar.getInstance();
		planeFlightDepartCalendar.set(Calendar.HOUR_OF_DAY, 0);
		planeFlightDepartCalendar.set(Calendar.MINUTE, 0);
		planeFlightDepartCalendar.set(Calendar.SECOND, 0);
		planeFlightDepartCalendar.set(Calendar.MILLISECOND, 0);
		planeFlightDepartCalendar.add(Calendar.DATE, 1);
	}

	/**
	 * Same reset as for the flight date, applied to the status-lookup date.
	 */
	private void resetPlaneStatusDepartDate() {
		planeStatusDepartCalendar = Calendar.getInstance();
		planeStatusDepartCalendar.set(Calendar.HOUR_OF_DAY, 0);
		planeStatusDepartCalendar.set(Calendar.MINUTE, 0);
		planeStatusDepartCalendar.set(Calendar.SECOND, 0);
		planeStatusDepartCalendar.set(Calendar.MILLISECOND, 0);
		planeStatusDepartCalendar.add(Calendar.DATE, 1);
	}

	/**
	 * Takes a 1-based month and stores Calendar's 0-based one, so month 3 becomes Calendar.MONTH 2
	 * (March). The time stays at the midnight set by the reset. The calendar exists only after
	 * onCreate.
	 */
	public void setPlaneFlightDepartDate(int year, int month,
			int day) {
		planeFlightDepartCalendar.set(year, month - 1, day);
		notifyDataSetChanged();
	}

	public Calendar getPlaneFlightDepartCalendar() {
		return planeFlightDepartCalendar;
	}

	public void setPlaneStatusDepartDate(int year, int month,
			int day) {
		planeStatusDepartCalendar.set(year, month - 1, day);
		notifyDataSetChanged();
	}

	public Calendar getPlaneStatusDepartCalendar() {
		return planeStatusDepartCalendar;
	}

	/**
	 * Formats without zero padding, so month 3 and day 5 come out as -3-5 after the year. It falls
	 * back to the current moment when the status calendar is still null, as it is before onCreate.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getPlaneStatusDepartCalendarString() {
		Calendar cal = Calendar.getInstance();
		if (planeStatusDepartCalendar != null) {
			cal.setTimeInMillis(planeStatusDepartCalendar.getTimeInMillis());
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		return sdf.format(cal.getTime());
	}

	public String getPlaneFlightDepartCity() {
		return planeFlightDepartCity;
	}

	/**
	 * Each plane city setter commits to preferences at once, under a key that onCreate reads back
	 * on the next run, and then notifies observers.
	 */
	public void setPlaneFlightDepartCity(String planeDepartCity) {
		this.planeFlightDepartCity = planeDepartCity;
		spe.putString("FLIGHT_DEPART", planeDepartCity);
		spe.commit();
		notifyDataSetChanged();
	}

	public String getPlaneFlightArriveCity() {
		return planeFlightArriveCity;
	}

	public void setPlaneFlightArriveCity(String planeArriveCity) {
		this.planeFlightArriveCity = planeArriveCity;
		spe.putString("FLIGHT_ARRIVE", planeArriveCity);
		spe.commit();
		notifyDataSetChanged();
	}

	public String getPlaneStatusDepartCity() {
		return planeStatusDepartCity;
	}

	/**
	 * Opens the city database, maps the status departure city's name to its code and closes it
	 * again; the code becomes the depart parameter of the route status query.
	 */
	public String getPlaneStatusDepartCityCode() {
		planeCityDatabaseHelper.open();
		String code = planeCityDatabaseHelper
				.getCodeByName(getPlaneStatusDepartCity());
		planeCityDatabaseHelper.close();
		return code;
	}

	/**
	 * Persisted under the STATUS_DEPART key, which onCreate reads back with the same default as
	 * the field.
	 */
	public void setPlaneStatusDepartCity(String planeDepartCity) {
		this.planeStatusDepartCity = planeDepartCity;
		spe.putString("STATUS_DEPART", planeDepartCity);
		spe.commit();
		notifyDataSetChanged();
	}

	public String getPlaneStatusArriveCity() {
		return planeStatusArriveCity;
	}

	/**
	 * Same lookup as for the departure code, used as the arrive parameter of the route status
	 * query.
	 */
	public String getPlaneStatusArriveCityCode() {
		planeCityDatabaseHelper.open();
		String code = planeCityDatabaseHelper
				.getCodeByName(getPlaneStatusArriveCity());
		planeCityDatabaseHelper.close();
		return code;
	}

	public void setPlaneStatusArriveCity(String planeArriveCity) {
		this.planeStatusArriveCity = planeArriveCity;
		spe.putString("STATUS_ARRIVE", planeArriveCity);
		spe.commit();
		notifyDataSetChanged();
	}

	public String getPlaneStatusFn() {
		return planeStatusFn;
	}

	/**
	 * The stored flight number is sent as the fn parameter of the flight-number status query.
	 */
	public void setPlaneStatusFn(String planeStatusFn) {
		this.planeStatusFn = planeStatusFn;
		spe.putString("STATUS_FN", planeStatusFn);
		spe.commit();
		notifyDataSetChanged();
	}

	public PlaneAirport getPlaneAirport() {
		return planeAirport;
	}

	/**
	 * Stores the airport and saves its JSON to preferences, then asks the airport info cache
	 * whether this airport code's help info has expired, and fetches it if so. The fetch reads
	 * getPlaneAirport().getCode(), so the field has to be assigned first, as it is here.
	 */
	public void setPlaneAirport(PlaneAirport planeAirport) {
		this.planeAirport = planeAirport;
		spe.putString("AIRPORT", this.planeAirport.getJSONObject().toString());
		spe.commit();
		notifyDataSetChanged();

		PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper
				.getInstance(app);
		ahdh.open();
		boolean isExpired = ahdh.isAirportHelpInfoExpired(planeAirport
				.getCode());
		ahdh.close();
		if (isExpired) { // 缓存数据过期则下拉。
			httpPlaneAirportHelpInfo();
		}
	}

	public PlaneAirport getPlaneFindAirport() {
		return planeFindAirport;
	}

	public Location getFindLocation() {
		return findLocation;
	}

	public ShakeListener getShakeListener() {
		return shakeListener;
	}

	public void setShakeListener(ShakeListener shakeListener) {
		this.shakeListener = shakeListener;
	}

	public NearbyListener getNearbyListener() {
		return nearbyListener;
	}

	public void setNearbyListener(NearbyListener nearbyListener) {
		this.nearbyListener = nearbyListener;
	}

	public Calendar getHotelCheckInCalendar() {
		return hotelCheckInCalendar;
	}

	public void setHotelCheckInCalendar(Calendar hotelCheckInCalendar) {
		this.hotelCheckInCalendar = hotelCheckInCalendar;
		notifyDataSetChanged();
	}

	public Calendar getHotelCheckOutCalendar() {
		return hotelCheckOutCalendar;
	}

	public void setHotelCheckOutCalendar(Calendar hotelCheckOutCalendar) {
		this.hotelCheckOutCalendar = hotelCheckOutCalendar;
		notifyDataSetChanged();
	}

	/**
	 * Months arrive 1-based and are stored 0-based. Both calendars must already exist;
	 * resetHotelCheckDate creates them in onCreate.
	 */
	public void setHotelCheckDate(int checkinYear, int checkinMonth,
			int checkinDay, int checkoutYear, int checkoutMonth, int checkoutDay) {
		hotelCheckInCalendar.set(checkinYear, checkinMonth - 1, checkinDay);
		hotelCheckOutCalendar.set(checkoutYear, checkoutMonth - 1, checkoutDay);
		notifyDataSetChanged();
	}

	/**
	 * Returns check-in year, month and day, then the same three for check-out. Months come back
	 * 0-based as Calendar keeps them, unlike setHotelCheckDate, which takes them 1-based.
	 */
	public int[] getHotelCheckDate() {
		return new int[] { hotelCheckInCalendar.get(Calendar.YEAR),
				hotelCheckInCalendar.get(Calendar.MONTH),
				hotelCheckInCalendar.get(Calendar.DAY_OF_MONTH),
				hotelCheckOutCalendar.get(Calendar.YEAR),
				hotelCheckOutCalendar.get(Calendar.MONTH),
				hotelCheckOutCalendar.get(Calendar.DAY_OF_MONTH) };
	}

	/**
	 * Clears only the stored name; a reverse geocode result fills it again.
	 */
	public void resetFindCity() {
		findCity = "";
	}

	public String getFindCity() {
		return findCity;
	}

	public String getHotelCity() {
		return hotelCity;
	}

	/**
	 * A different city clears keyword, landmark and brand. The map search is built on first use,
	 * and its geocode reply reaches onGetAddrResult, which sets hotelCityGeoPoint and then tears
	 * the search down again, so each later city change builds a new one.
	 */
	public void setHotelCity(String hotelCity) {
		if (!this.hotelCity.equals(hotelCity)) {
			keyword = "";
			landmark = null;
			brand = null;
		}
		this.hotelCity = hotelCity;
		if (mKSearch == null) {
			bMapManager = ((MainApplication) app).getBaiduMapManager();
			bMapManager.start();
			mKSearch = new MKSearch();
			mKSearch.init(bMapManager, this);
		}
		mKSearch.geocode(this.hotelCity, this.hotelCity);
		notifyDataSetChanged();
	}

	/**
	 * Null until a geocode reply for the hotel city has arrived in onGetAddrResult.
	 */
	public GeoPoint getHotelCityGeoPoint() {
		return hotelCityGeoPoint;
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * Keyword, landmark and brand exclude each other: any non-null keyword, even an empty one,
	 * clears the other two.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		if (this.keyword != null) {
			landmark = null;
			brand = null;
		}
		notifyDataSetChanged();
	}

	public HotelSelectKeywordActModel.KeyWord getLandmark() {
		return landmark;
	}

	/**
	 * A non-null landmark clears brand and keyword; passing null leaves them as they are.
	 */
	public void setLandmark(HotelSelectKeywordActModel.KeyWord landmark) {
		this.landmark = landmark;
		if (this.landmark != null) {
			brand = null;
			keyword = "";
		}
		notifyDataSetChanged();
	}

	public HotelSelectKeywordActModel.KeyWord getBrand() {
		return brand;
	}

	/**
	 * A non-null brand clears keyword and landmark; passing null leaves them as they are.
	 */
	public void setBrand(HotelSelectKeywordActModel.KeyWord brand) {
		this.brand = brand;
		if (this.brand != null) {
			keyword = "";
			landmark = null;
		}
		notifyDataSetChanged();
	}

	public int getPriceStart() {
		return priceStart;
	}

	public int getPriceEnd() {
		return priceEnd;
	}

	/**
	 * Chooses one of four labels. With five entries, (0,4) gives entry 4 alone; (0,2) gives the
	 * upper-bound form with entry 2; (1,4) gives the lower-bound form with entry 1; and (1,3)
	 * gives the range from entry 1 to entry 3.
	 */
	public String getPriceString() {
		return priceStart == 0 && priceEnd == filterPrices.length - 1 ? filterPrices[priceEnd]
				: priceStart == 0 ? String.format("%s元以下",
						filterPrices[priceEnd]) : priceEnd == filterPrices.length - 1 ? String
						.format("%s元以上", filterPrices[priceStart]) : String
						.format("%s-%s元", filterPrices[priceStart],
								filterPrices[priceEnd]);
	}

	/**
	 * Only the outer bounds are checked. With five labels, (0,5) is dropped without a notify, and
	 * the old range stays.
	 */
	public void setPrices(int start, int end) {
		if (start >= 0 && end < filterPrices.length) {
			this.priceStart = start;
			this.priceEnd = end;
			notifyDataSetChanged();
		}
	}

	public String[] getPrices() {
		return filterPrices;
	}

	public ArrayList<PlaneFlightStatus> getPlaneFlightStatuses() {
		return planeFlightStatuses;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		String action = intent.getAction();
		if ("HotelSelectCityActModel.SelectedCityBroadcast".equals(action)) {
			String name = intent
					.getStringExtra("HotelSelectCityActModel.SelectedCityName");
			if (name != null && name.length() > 0) {
				setHotelCity(name);
			}
		} else if ("HotelSelectDateActModel.SelectDateBroadcast".equals(action)) {
			// Senders supply 0-based months, so +1 here cancels the -1 in the setter. A
			// six-element array carries both check-in and check-out; a three-element one only the
			// check-in, and the stay is then one night (the calendar rolls the day over).
			int[] sd = intent
					.getIntArrayExtra("HotelSelectDateActModel.SelectedDate");
			if (sd != null) {
				if (sd.length == 3) {
					setHotelCheckDate(sd[0], sd[1] + 1, sd[2], sd[0], sd[1] + 1, sd[2] + 1);
				} else if (sd.length == 6) {
					setHotelCheckDate(sd[0], sd[1] + 1, sd[2], sd[3],
							sd[4] + 1, sd[5]);
				}
			}
		} else if ("HotelSelectKeywordActModel.SelectedSuggestionBroadcast"
				.equals(action)) {
			String keyword = intent
					.getStringExtra("HotelSelectKeywordActModel.SelectedSuggestion");
			if (keyword != null) {
				setKeyword(keyword);
			}
		} else if ("HotelSelectKeywordActModel.SelectedLandmarkBroadcast"
				.equals(action)) {
			HotelSelectKeywordActModel.KeyWord keyword = intent
					.getParcelableExtra("HotelSelectKeywordActModel.SelectedLandmark");
			if (keyword != null) {
				setLandmark(keyword);
			}
		} else if ("HotelSelectKeywordActModel.SelectedBrandBroadcast"
				.equals(action)) {
			HotelSelectKeywordActModel.KeyWord keyword = intent
					.getParcelableExtra("HotelSelectKeywordActModel.SelectedBrand");
			if (keyword != null) {
				setBrand(keyword);
			}
		} else if ("PriceSliderActivity.PriceCompleteBroadcast".equals(action)) {
			int[] se = intent
					.getIntArrayExtra("PriceSliderActivity.StartEndIndex");
			// Drops arrays shorter than two and pairs whose start and end indexes are equal.
			if (se != null && se.length >= 2 && se[0] != se[1]) {
				setPrices(se[0], se[1]);
			}
		} else if ("PlaneSelectCityActModel.SelectedDepartCityBroadcast"
				.equals(action)) {
			String city = intent
					.getStringExtra("PlaneSelectCityActModel.SelectedCityName");
			// The flag picks the target: 1 is the flight-search departure and 3 the status
			// departure; any other value, including the default 0, is ignored.
			int flag = intent
					.getIntExtra("PlaneSelectCityActModel.SelectedCityFlag", 0);

			if (!Tools.isEmpty(city)) {
				if (flag == 1) {
					setPlaneFlightDepartCity(city);
				} else if (flag == 3) {
					setPlaneStatusDepartCity(city);
				}
			}
		} else if ("PlaneSelectCityActModel.SelectedArraiveCityBroadcast"
				.equals(action)) {
			String city = intent
					.getStringExtra("PlaneSelectCityActModel.SelectedCityName");
			// For arrivals, 2 is the flight-search arrival and 4 the status arrival; other values
			// are ignored.
			int flag = intent
					.getIntExtra("PlaneSelectCityActModel.SelectedCityFlag", 0);
			if (!Tools.isEmpty(city)) {
				if (flag == 2) {
					setPlaneFlightArriveCity(city);
				} else if (flag == 4) {
					setPlaneStatusArriveCity(city);
				}
			}
		} else if ("PlaneSelectDateActModel.SelectDateBroadcast".equals(action)) {
			int[] sd = intent
					.getIntArrayExtra("PlaneSelectDateActModel.SelectedDate");
			// Flag 1 sets the flight date and 2 the status date. Months arrive 0-based, so +1
			// cancels the setter's -1, and only three-element arrays are used.
			int flag = intent.getIntExtra(
					"PlaneSelectDateActModel.SelectedFlag", 0);
			if (sd != null) {
				if (sd.length == 3) {
					if (flag == 1) {
						setPlaneFlightDepartDate(sd[0], sd[1] + 1, sd[2]);
					} else if (flag == 2) {
						setPlaneStatusDepartDate(sd[0], sd[1] + 1, sd[2]);
					}
				}
			}
		} else if ("PlaneSelectAirportActModel.SelectedAirportBroadcast"
				.equals(action)) {
			PlaneAirport airport = intent
					.getParcelableExtra("PlaneSelectAirportActModel.SelectedAirport");
			if (airport != null) {
				setPlaneAirport(airport);
			}
		} else if ("PlaneLoginActModel.LoginSuccessBroadcast".equals(action)) {
			// The user info is not stored here; a non-empty value only triggers a refresh so
			// observers read the login state again.
			String userInfo = intent.getStringExtra("PlaneLoginActModel.UserInfo");
			if (!Tools.isEmpty(userInfo)) {
				notifyDataSetChanged();
			}
		} else if ("PlaneLoginActModel.RegisterSuccessBroadcast".equals(action)) {
			String userInfo = intent.getStringExtra("PlaneLoginActModel.UserInfo");
			if (!Tools.isEmpty(userInfo)) {
				notifyDataSetChanged();
			}
		} else if ("PlaneUserCenterMoreActModel.PlaneLogoutBroadcast"
				.equals(action)) {
			// Logout needs no extra; observers re-read the user state on notify.
			notifyDataSetChanged();
		}
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		KxActModel model = super.onCreate(act);

		if (this.act != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("PlaneSelectCityActModel.SelectedDepartCityBroadcast");
			filter.addAction("PlaneSelectCityActModel.SelectedArraiveCityBroadcast");
			filter.addAction("PlaneSelectDateActModel.SelectDateBroadcast");
			filter.addAction("PlaneSelectAirportActModel.SelectedAirportBroadcast");
			filter.addAction("PlaneLoginActModel.LoginSuccessBroadcast");
			filter.addAction("PlaneLoginActModel.RegisterSuccessBroadcast");
			filter.addAction("PlaneUserCenterMoreActModel.PlaneLogoutBroadcast");

			filter.addAction("HotelSelectCityActModel.SelectedCityBroadcast");
			filter.addAction("HotelSelectDateActModel.SelectDateBroadcast");
			filter.addAction("HotelSelectKeywordActModel.SelectedSuggestionBroadcast");
			filter.addAction("HotelSelectKeywordActModel.SelectedLandmarkBroadcast");
			filter.addAction("HotelSelectKeywordActModel.SelectedBrandBroadcast");
			filter.addAction("PriceSliderActivity.PriceCompleteBroadcast");
			this.act.registerReceiver(this, filter);
		}

		resetPlaneFlightDepartDate();
		resetPlaneStatusDepartDate();
		resetHotelCheckDate();
		// Whole days between check-out and check-in; a one-night stay gives 86,400,000 ms /
		// 86,400,000 = 1.
		long sub = hotelCheckOutCalendar.getTimeInMillis()
				- hotelCheckInCalendar.getTimeInMillis();
		long day = 1000 * 60 * 60 * 24;
		int daySub = (int) (sub / day);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// If check-in lies before today's midnight, check-in moves to today and check-out follows
		// by the same day count, so a two-night stay keeps its two nights.
		if (hotelCheckInCalendar.getTimeInMillis() < c.getTimeInMillis()) {
			hotelCheckInCalendar = c;
			hotelCheckOutCalendar.setTimeInMillis(hotelCheckInCalendar
					.getTimeInMillis());
			hotelCheckOutCalendar.add(Calendar.DATE, daySub);
		}

		// Each value is restored through its setter, which writes it back and notifies; the
		// defaults match the field initializers.
		if (sp != null) {
			setPlaneFlightDepartCity(sp.getString("FLIGHT_DEPART", "北京"));
			setPlaneFlightArriveCity(sp.getString("FLIGHT_ARRIVE", "上海"));

			setPlaneStatusDepartCity(sp.getString("STATUS_DEPART", "北京"));
			setPlaneStatusArriveCity(sp.getString("STATUS_ARRIVE", "上海"));
			setPlaneStatusFn(sp.getString("STATUS_FN", "CA1501"));

			if (planeAirport == null) {
				planeAirport = new PlaneAirport();
			}
			JSONObject obj;
			try {
				// A missing airport entry parses as an empty object; setPlaneAirport then runs the
				// help-info expiry check for that airport's code, which may start a fetch.
				obj = new JSONObject(sp.getString("AIRPORT", "{}"));
				planeAirport.setJSONObject(obj);
				setPlaneAirport(planeAirport);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Clears the previous location results before starting a new search; startFindLocation
		// does nothing if a client already exists.
		findCity = "";
		findLocation = null;

		startFindLocation();

		return model;
	}

	@Override
	public void onDestroy(KxActivity act) {
		if (this.act != null) {
			if (this.act == act) {
				this.act.unregisterReceiver(this);
			}
		}

		stopFindLocation();

		super.onDestroy(act);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetShake();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	/**
	 * Defaults to a one-night stay: check-in at midnight tomorrow and check-out at midnight the
	 * day after.
	 */
	private void resetHotelCheckDate() {
		hotelCheckInCalendar = Calendar.getInstance();
		hotelCheckInCalendar.set(Calendar.HOUR_OF_DAY, 0);
		hotelCheckInCalendar.set(Calendar.MINUTE, 0);
		hotelCheckInCalendar.set(Calendar.SECOND, 0);
		hotelCheckInCalendar.set(Calendar.MILLISECOND, 0);
		hotelCheckInCalendar.add(Calendar.DATE, 1);
		hotelCheckOutCalendar = Calendar.getInstance();
		hotelCheckOutCalendar.set(Calendar.HOUR_OF_DAY, 0);
		hotelCheckOutCalendar.set(Calendar.MINUTE, 0);
		hotelCheckOutCalendar.set(Calendar.SECOND, 0);
		hotelCheckOutCalendar.set(Calendar.MILLISECOND, 0);
		hotelCheckOutCalendar.add(Calendar.DATE, 2);
	}

	/**
	 * Builds the client once, with GPS on, caching disabled, bd09ll coordinates and a 5000 ms scan
	 * interval. requestLocation asks for a fix now; results arrive in onReceiveLocation, which
	 * stops the client after the first non-null fix.
	 */
	public void startFindLocation() {
		if (bdLocationClient == null) {
			bdLocationClient = new LocationClient(app.getApplicationContext());
			bdLocationClient.registerLocationListener(this);
			bdLocationClient
					.setAK("YOUR_BAIDU_LOCATION_AK");
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.disableCache(true);
			option.setCoorType("bd09ll");
			option.setPriority(1);
			option.setScanSpan(5000);
			bdLocationClient.setLocOption(option);

			if (!bdLocationClient.isStarted()) {
				bdLocationClient.start();
			}
			bdLocationClient.requestLocation();
		}
	}

	/**
	 * Drops the client even when it was never started, so the next startFindLocation builds and
	 * starts a fresh one.
	 */
	public void stopFindLocation() {
		if (bdLocationClient != null && bdLocationClient.isStarted()) {
			bdLocationClient.stop();
		}
		bdLocationClient = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Compares the sum of the absolute accelerations on the three axes against 40 minus three
		// times the event accuracy. Accuracy 3 gives a threshold of 31 and accuracy 0 gives 40,
		// while a device at rest reads about 9.8 from gravity, well below either.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float[] values = event.values;
			if ((Math.abs(values[0]) + Math.abs(values[1]) + Math
					.abs(values[2])) >= (40 - event.accuracy * 3)) {
				if (shakeListener != null) {
					// Latches once the listener returns true, so further shakes are ignored until
					// setCallShaked(false) or resetShake clears the flag.
					if (!callShaked) {
						callShaked = shakeListener.onShaked();
					}
				}
			}
		}
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int errorCode) {
		Log.i("onGetAddrResult", "addr: " + (result != null ? result.strAddr : null));
		if (result != null) {
			// 0: geocode result, 1: reverse geocode result
			if (result.type == MKAddrInfo.MK_GEOCODE) {
				hotelCityGeoPoint = result.geoPt;
			} else if (result.type == MKAddrInfo.MK_REVERSEGEOCODE) {
				findCity = result.addressComponents.city;
				// replaceAll removes each suffix character wherever it appears in the name, not
				// only at the end.
				findCity = findCity.replaceAll("市", "");
				findCity = findCity.replaceAll("区", "");
				// The hotel city takes the found city only when it is empty, so a city already set
				// is kept.
				if (hotelCity.length() <= 0) {
					hotelCity = findCity;
				}
				if (nearbyListener != null) {
					nearbyListener.onFindMyLocation();
				}
				notifyDataSetChanged();
				// Passes the found city to the model of HuocheSelectCityActivity. If the app holds
				// no such model yet, one is created and stored under that activity's name, so the
				// value is there before that screen opens.
				HuocheSelectCityActModel scmodel = (HuocheSelectCityActModel) app
						.getActModelWithActivityName(HuocheSelectCityActivity.class
								.getName());
				if (scmodel == null) {
					scmodel = new HuocheSelectCityActModel(app);
					app.putActModelWithActivityName(
							HuocheSelectCityActivity.class.getName(), scmodel);
				}
				scmodel.setFindCityName(findCity);

				// Sent app-wide; receivers read the name under FindCityName.
				Intent intent = new Intent(FindCityBroadcast);
				intent.putExtra(FindCityName, findCity);
				app.sendBroadcast(intent);

				// Requests the airport for the city just found; onQueryCompleted handles the reply
				// and may adopt it as the current airport.
				httpPlaneAirport();
			}

			if (mKSearch != null) {
				mKSearch.destory();
			}
			mKSearch = null;

			if (bMapManager != null) {
				bMapManager.stop();
			}
			bMapManager = null;
		}
	}

	/**
	 * Clears the latch and registers for accelerometer events. The sensor manager is fetched from
	 * the activity on first use, and nothing is registered while no activity is attached.
	 */
	public void resetShake() {
		callShaked = false;
		if (act != null) {
			if (sensorManager == null) {
				sensorManager = (SensorManager) act
						.getSystemService(Context.SENSOR_SERVICE);
			}
			sensorManager.registerListener(
					this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Returning true latches the shake, so later shakes are not reported until the latch is
	 * cleared.
	 */
	public interface ShakeListener {
		public boolean onShaked();
	}

	/**
	 * Called after reverse geocoding has set findCity, so the listener can read it through
	 * getFindCity.
	 */
	public interface NearbyListener {
		public void onFindMyLocation();
	}

	/**
	 * Passing false also re-registers for the accelerometer through resetShake; passing true only
	 * sets the latch.
	 */
	public void setCallShaked(boolean callShaked) {
		this.callShaked = callShaked;
		if (this.callShaked == false) {
			resetShake();
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// No fix: the client keeps scanning, and a later fix takes this path.
		if (location == null) {
			return;
		}
		stopFindLocation();
		Log.i("onReceiveLocation", "Loc: " + location.getLatitude() + ":"
				+ location.getLongitude());
		// Wrapped in a platform Location tagged with the GPS provider whatever the fix's source;
		// getFindLocation exposes it.
		findLocation = new Location(LocationManager.GPS_PROVIDER);
		findLocation.setLatitude(location.getLatitude());
		findLocation.setLongitude(location.getLongitude());

		bMapManager = ((MainApplication) app).getBaiduMapManager();
		bMapManager.start();
		mKSearch = new MKSearch();
		mKSearch.init(bMapManager, this);
		mKSearch.reverseGeocode(new GeoPoint(
				(int) (findLocation.getLatitude() * 1E6),
				(int) (findLocation.getLongitude() * 1E6)));
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
	}

	@Override
	protected void onQueryCompleted(final QueryResult queryResult) {
		super.onQueryCompleted(queryResult);

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (HttpPlaneAirport_QueryAction.equals(queryResult.getQuery()
						.getAction())) {
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						// On success the found airport is replaced, and it becomes null when the
						// data is not a JSON object. Its city is set to findCity because the
						// request was sent for that city.
						PlaneAirport airport = null;
						Object object = queryResult
								.getObjectWithJsonKey("data");
						if (object != null) {
							if (object instanceof JSONObject) {
								JSONObject obj = (JSONObject) object;
								if (obj != null) {
									airport = new PlaneAirport();
									airport.setJSONObject(obj);
									airport.setCity(getFindCity());
								}
							}
						}
						planeFindAirport = airport;

						// The located airport, if found, is used only when none has been chosen yet. It
						// is copied through JSON so planeAirport and planeFindAirport never share
						// one object.
						if (planeFindAirport != null && (planeAirport == null
								|| Tools.isEmpty(planeAirport.getName()))) {
							if (planeAirport == null) {
								planeAirport = new PlaneAirport();
							}
							PlaneAirport pa = new PlaneAirport();
							pa.setJSONObject(planeFindAirport.getJSONObject());
							setPlaneAirport(pa);
						}
						notifyDataSetChanged();
					}
				} else if (HttpPlaneAirportHelpInfo_QueryAction
						.equals(queryResult.getQuery().getAction())) {
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						// Caches the raw reply under the current airport's code, which is what
						// setPlaneAirport's expiry check reads later.
						PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper
								.getInstance(app);
						ahdh.open();
						ahdh.updateAirportHelpInfo(getPlaneAirport().getCode(),
								queryResult.getResultString());
						ahdh.close();
						notifyDataSetChanged();
					}
				} else if (HttpPlaneFlightStatusWithDa_QueryAction
						.equals(queryResult.getQuery().getAction())) {
					// The list is replaced only when the data is a JSON array; otherwise the
					// previous list stays and is what the listener gets. A code other than "10000"
					// leads to no notify and no callback.
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						Object object = queryResult
								.getObjectWithJsonKey("data");
						if (object != null) {
							if (object instanceof JSONArray) {
								JSONArray arr = (JSONArray) object;
								ArrayList<PlaneFlightStatus> tmp = new ArrayList<PlaneFlightStatus>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.optJSONObject(i);
									tmp.add(new PlaneFlightStatus(obj));
								}
								planeFlightStatuses = tmp;
							}
						}
						notifyDataSetChanged();
						if (planeMainActModelListener != null) {
							planeMainActModelListener
									.onPlaneFlightStatusUpdatedWithDa(getPlaneFlightStatuses());
						}
					}
				} else if (HttpPlaneFlightStatusWithFn_QueryAction
						.equals(queryResult.getQuery().getAction())) {
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						Object object = queryResult
								.getObjectWithJsonKey("data");
						if (object != null) {
							if (object instanceof JSONArray) {
								JSONArray arr = (JSONArray) object;
								ArrayList<PlaneFlightStatus> tmp = new ArrayList<PlaneFlightStatus>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.optJSONObject(i);
									tmp.add(new PlaneFlightStatus(obj));
								}
								planeFlightStatuses = tmp;
							}
						}
					} else {
						planeFlightStatuses = new ArrayList<PlaneFlightStatus>();
					}
					// Unlike the Da branch, this notify and callback run whatever API code came
					// back; a failed search hands on no statuses rather than the last search's.
					notifyDataSetChanged();
					if (planeMainActModelListener != null) {
						planeMainActModelListener
								.onPlaneFlightStatusUpdatedWithFn(getPlaneFlightStatuses());
					}
				} else if (HttpPlaneLogout_QueryAction.equals(queryResult
						.getQuery().getAction())) {
					// On success the stored user info is cleared and the listener gets an empty
					// message. Otherwise the message at the "data:msg" path goes to the listener
					// with the code. Observers are notified either way.
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						PlaneLoginActModel.clearPlaneUserInfo(app);
						if (planeMainActModelListener != null) {
							planeMainActModelListener.onPlaneLogoutCompleted(
									"", code);
						}
					} else {
						String msg = (String) queryResult
								.getObjectWithJsonKey("data:msg");
						if (planeMainActModelListener != null) {
							planeMainActModelListener.onPlaneLogoutCompleted(
									msg, code);
						}
					}
					notifyDataSetChanged();
				} else if (HttpPlaneAirlineBaseDataQueryAction.equals(queryResult
						.getQuery().getAction())) {
					// The three base-data branches check no API code here; each result object is
					// built from the whole reply and written through its database helper, which is
					// opened and closed around the update.
					AirlineCodeResult acresult = new AirlineCodeResult(
							queryResult);
					PlaneAirlinesDatabaseHelper adh = PlaneAirlinesDatabaseHelper
							.getAirlinesDatabaseHelper(act,
									app.getDbPath());
					adh.open();
					adh.updateDataByAirlineCodeResult(acresult);
					adh.close();
				} else if (HttpPlaneAirportBaseDataQueryAction.equals(queryResult
						.getQuery().getAction())) {
					AirportCodeResult ccresult = new AirportCodeResult(
							queryResult);
					PlaneAirportsDatabaseHelper adh = new PlaneAirportsDatabaseHelper(
							app);
					adh.open();
					adh.updateDataByAirportCodeResult(ccresult);
					adh.close();
				} else if (HttpPlaneCityQueryAction.equals(queryResult
						.getQuery().getAction())) {
					CityCodeResult ccresult = new CityCodeResult(queryResult);
					PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(
							app);
					cdh.open();
					cdh.updateDataByCityCodeResult(ccresult);
					cdh.close();
				} else if (HttpPlaneAlipayAccountQueryAction
						.equals(queryResult.getQuery().getAction())) {
					// Builds the result from the whole reply, with no API code check, then stores
					// the access token in Tools for other code to read.
					AlipayAccountResult alipayAccountResult = new AlipayAccountResult(
							queryResult);
					if (alipayAccountResult != null) {
						Tools.AlipayUserInfos_accessToken = alipayAccountResult
								.getAccessToken();

						String token = alipayAccountResult.getToken();
						String uname = alipayAccountResult.getUname();

						PlaneUserInfo userInfo = PlaneLoginActModel
								.getPlaneUserInfo(app);
						// Token and user name are adopted only when the stored user has no token
						// yet and both new values are non-empty.
						if (Tools.isEmpty(userInfo.getToken())
								&& !Tools.isEmpty(token)
								&& !Tools.isEmpty(uname)) {
							userInfo.setToken(token);
							userInfo.setAlipayUser(true);
							userInfo.setUname(uname);
							notifyDataSetChanged();
						}

						PlanePassenger passenger = null;
						// A passenger needs both a name and a card number, and a contact needs a
						// name and a mobile number. Both must exist, along with a token, before
						// the next call sends anything.
						if (!Tools.isEmpty(alipayAccountResult.getName())
								&& !Tools.isEmpty(alipayAccountResult
										.getCardNumber())) {
							passenger = new PlanePassenger();
							passenger.setName(alipayAccountResult.getName());
							passenger.setCardnum(alipayAccountResult
									.getCardNumber());
							passenger.setCardtype(0);
						}

						PlaneContacts contacts = null;
						if (!Tools.isEmpty(alipayAccountResult.getName())
								&& !Tools.isEmpty(alipayAccountResult
										.getMobile())) {
							contacts = new PlaneContacts();
							contacts.setName(alipayAccountResult.getName());
							contacts.setPhonenum(alipayAccountResult
									.getMobile());
						}

						httpPullPassengerAndContacts(passenger, contacts,
								userInfo.getToken());
					}
				}
			}
		}).start();
	}

	/**
	 * Sends the status departure and arrival city codes from the city database and the status date
	 * in y-M-d form. The token is added only when user info exists, and nothing is sent while the
	 * same action is still running.
	 */
	public void httpPlaneFlightStatusWithDa() {
		if (isQuerying(HttpPlaneFlightStatusWithDa_QueryAction) == false) {
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneFlightStatusWithDa_QueryAction);
			get.setUrl(getFullUrl("getflightstatuswithda"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			params.put("depart", getPlaneStatusDepartCityCode());
			params.put("arrive", getPlaneStatusArriveCityCode());
			params.put("date", getPlaneStatusDepartCalendarString());
			get.setParams(params);
			startQuery(get);
		}
	}

	/**
	 * Cancels only a running request, so calling it when idle does nothing.
	 */
	public void cancelHttpPlaneFlightStatusWithDa() {
		if (isQuerying(HttpPlaneFlightStatusWithDa_QueryAction)) {
			cancelQuery(HttpPlaneFlightStatusWithDa_QueryAction);
		}
	}

	/**
	 * Sends the stored flight number with the status date; the reply replaces the status list even
	 * on failure, as handled in onQueryCompleted.
	 */
	public void httpPlaneFlightStatusWithFn() {
		if (isQuerying(HttpPlaneFlightStatusWithFn_QueryAction) == false) {
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneFlightStatusWithFn_QueryAction);
			get.setUrl(getFullUrl("getflightstatuswithfn"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			params.put("fn", getPlaneStatusFn());
			params.put("date", getPlaneStatusDepartCalendarString());
			get.setParams(params);
			startQuery(get);
		}
	}

	public void cancelHttpPlaneFlightStatusWithFn() {
		if (isQuerying(HttpPlaneFlightStatusWithFn_QueryAction)) {
			cancelQuery(HttpPlaneFlightStatusWithFn_QueryAction);
		}
	}

	/**
	 * Sends findCity, so it is meant to run after reverse geocoding has set it, as onGetAddrResult
	 * does.
	 */
	public void httpPlaneAirport() {
		if (isQuerying(HttpPlaneAirport_QueryAction) == false) {
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneAirport_QueryAction);
			get.setUrl(getFullUrl("getairportwithcity"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			params.put("city", getFindCity());
			get.setParams(params);
			startQuery(get);
		}
	}

	public void cancelHttpPlaneAirport() {
		if (isQuerying(HttpPlaneAirport_QueryAction)) {
			cancelQuery(HttpPlaneAirport_QueryAction);
		}
	}

	/**
	 * Sends the current airport's code; setPlaneAirport calls this when the cached help info for
	 * that code has expired.
	 */
	public void httpPlaneAirportHelpInfo() {
		if (isQuerying(HttpPlaneAirportHelpInfo_QueryAction) == false) {
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneAirportHelpInfo_QueryAction);
			get.setUrl(getFullUrl("getAirplaneInfo"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			params.put("code", getPlaneAirport().getCode());
			get.setParams(params);
			startQuery(get);
		}
	}

	public void cancelHttpPlaneAirportHelpInfo() {
		if (isQuerying(HttpPlaneAirportHelpInfo_QueryAction)) {
			cancelQuery(HttpPlaneAirportHelpInfo_QueryAction);
		}
	}

	/**
	 * appname and deviceid go as key-value params, while the token and a JSON content holding the
	 * deviceid go in the second parameter map.
	 */
	public void httpPlaneLogout() {
		if (isQuerying(HttpPlaneLogout_QueryAction) == false) {
			PostMethod post = new PostMethod();
			post.setAction(HttpPlaneLogout_QueryAction);
			post.setUrl(getFullUrl("usercenterlogout"));
			HashMap<String, String> kvparams = new HashMap<String, String>();
			kvparams.put("appname", getAPPNAME());
			kvparams.put("deviceid", getDEVICEID());
			post.setKeyValueParams(kvparams);
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject obj = new JSONObject();
			try {
				obj.put("deviceid", getDEVICEID());
				PlaneUserInfo userInfo = PlaneLoginActModel
						.getPlaneUserInfo(app);
				if (userInfo != null) {
					params.put("token", userInfo.getToken());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("content", obj.toString());
			post.setParams(params);
			startQuery(post);
		}
	}

	public void cancelHttpPlaneLogout() {
		if (isQuerying(HttpPlaneLogout_QueryAction)) {
			cancelQuery(HttpPlaneLogout_QueryAction);
		}
	}

	/* 获取支付宝用户信息用于保存 */
	public void httpAliPayAccountInfo() {
		if (isQuerying(HttpPlaneAlipayAccountQueryAction) == false) {
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneAlipayAccountQueryAction);
			get.setUrl(getFullUrl("getAlipayAccountInfo"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("appid", Tools.AlipayUserInfos_appId);
			params.put("authcode", Tools.AlipayUserInfos_authCode);
			get.setParams(params);
			startQuery(get);
		}
	}

	/* 添加乘机人和联系人 */
	private void httpPullPassengerAndContacts(PlanePassenger passenger,
			PlaneContacts contacts, String token) {
		if (passenger != null && contacts != null && !Tools.isEmpty(token)) {
			if (!isQuerying(HttpPlanePlanePassengerQueryAction)) {
				PostMethod postPassenger = new PostMethod();
				postPassenger.setAction(HttpPlanePlanePassengerQueryAction);
				postPassenger
						.setUrl(getFullUrl("passengeroperation"));
				HashMap<String, String> paramsPassenger = new HashMap<String, String>();
				paramsPassenger.put("appname", getAPPNAME());
				paramsPassenger.put("deviceid", getDEVICEID());
				paramsPassenger.put("token", token);
				paramsPassenger.put("type", "add");
				postPassenger.setKeyValueParams(paramsPassenger);

				HashMap<String, String> paramsContentPassenger = new HashMap<String, String>();
				paramsContentPassenger.put("content", passenger.getJSONObject()
						.toString());
				postPassenger.setParams(paramsContentPassenger);
				startQuery(postPassenger);
			}

			if (!isQuerying(HttpPlanePlaneContactsQueryAction)) {
				PostMethod postContacts = new PostMethod();
				postContacts.setAction(HttpPlanePlaneContactsQueryAction);
				postContacts.setUrl(getFullUrl("contactsoperation"));
				HashMap<String, String> paramsContacts = new HashMap<String, String>();
				paramsContacts.put("appname", getAPPNAME());
				paramsContacts.put("deviceid", getDEVICEID());
				paramsContacts.put("token", token);
				paramsContacts.put("type", "add");
				postContacts.setKeyValueParams(paramsContacts);

				HashMap<String, String> paramsContentContacts = new HashMap<String, String>();
				paramsContentContacts.put("content", contacts.getJSONObject()
						.toString());
				postContacts.setParams(paramsContentContacts);
				startQuery(postContacts);
			}
		}
	}

	/* 各派基础数据 */
	public void httpAllUseBaseDatabase() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				queryAirlineBaseData();
				queryAirportBaseData();
				queryCityBaseData();
			}
		}).start();
	}
	
	/**
	 * Reads the data version held in the local airlines database and sends it as the v parameter;
	 * the reply updates that database in onQueryCompleted.
	 */
	private void queryAirlineBaseData() {
		if (act != null) {
			PlaneAirlinesDatabaseHelper adh = PlaneAirlinesDatabaseHelper
					.getAirlinesDatabaseHelper(act, app.getDbPath());
			adh.open();
			String version = String.valueOf(adh.getDataVersion());
			adh.close();
			if (!isQuerying(HttpPlaneAirlineBaseDataQueryAction)) {
				GetMethod get = new GetMethod();
				get.setAction(HttpPlaneAirlineBaseDataQueryAction);
				get.setUrl(getFullUrl("getairlineactercode"));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appname", getAPPNAME());
				params.put("deviceid", getDEVICEID());
				params.put("v", version);
				get.setParams(params);
				startQuery(get);
			}
		}
	}
	
	/**
	 * Same pattern as the airline query, using the local airports database version.
	 */
	private void queryAirportBaseData() {
		if (act != null) {
			PlaneAirportsDatabaseHelper adh = new PlaneAirportsDatabaseHelper(
					app);
			adh.open();
			String version = String.valueOf(adh.getDataVersion());
			adh.close();
			if (!isQuerying(HttpPlaneAirportBaseDataQueryAction)) {
				GetMethod get = new GetMethod();
				get.setAction(HttpPlaneAirportBaseDataQueryAction);
				get.setUrl(getFullUrl("getairportthreeactercode"));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appname", getAPPNAME());
				params.put("deviceid", getDEVICEID());
				params.put("v", version);
				get.setParams(params);
				startQuery(get);
			}
		}
	}
	
	/**
	 * Same pattern as the airline query, using the local city database version; its reply feeds
	 * the name-to-code lookups used by the status queries.
	 */
	private void queryCityBaseData() {
		if (act != null) {
			PlaneCityDatabaseHelper adh = new PlaneCityDatabaseHelper(
					app);
			adh.open();
			String version = String.valueOf(adh.getDataVersion());
			adh.close();
			if (!isQuerying(HttpPlaneCityQueryAction)) {
				GetMethod get = new GetMethod();
				get.setAction(HttpPlaneCityQueryAction);
				get.setUrl(getFullUrl("getcitythreeactercode"));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appname", getAPPNAME());
				params.put("deviceid", getDEVICEID());
				params.put("v", version);
				get.setParams(params);
				startQuery(get);
			}
		}
	}

	/**
	 * Each callback is invoked from the background thread started in onQueryCompleted, so an
	 * implementation that touches views has to move that work to the main thread.
	 */
	public interface PlaneMainActModelListener {
		public void onPlaneFlightStatusUpdatedWithDa(
				ArrayList<PlaneFlightStatus> planeFlightStatuses);

		public void onPlaneFlightStatusUpdatedWithFn(
				ArrayList<PlaneFlightStatus> planeFlightStatuses);

		public void onPlaneLogoutCompleted(String msg, String code);
	}
}
