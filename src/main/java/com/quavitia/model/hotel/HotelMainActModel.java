package com.quavitia.model.hotel;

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
import android.view.View;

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
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.hotel.HotelMessageCenterActivity;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.plane.view.PlaneBannersView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The hotel home's model: the search form (city, dates, keyword, landmark or brand, price range)
 * filled by the pickers' broadcasts, the located city for nearby search, the shake, the banners.
 */
public class HotelMainActModel extends KxActModel implements BDLocationListener, MKSearchListener,
		SensorEventListener {

	private String city = "北京";
	private GeoPoint cityGeoPoint;
	private Calendar checkInCalendar;
	private Calendar checkOutCalendar;
	private String keyword = "";
	private HotelSelectKeywordActModel.KeyWord landmark = null;
	private HotelSelectKeywordActModel.KeyWord brand = null;
	private final String[] filterPrices;
	private int priceStart;
	private int priceEnd;

	private String findCity = "";
	private Location findLocation;
	private LocationClient bdLocationClient;
	private BMapManager bMapManager;
	private MKSearch mKSearch;
	private SensorManager sensorManager;
	private boolean callShked = false;
	private ShakeListener shakeListener;
	private NearbyListener nearbyListener;
	private View.OnClickListener onUpdateHotPointListener;
	private SharedPreferences hotPointPrefs;
	/** The message centre keeps whether a message is unread in these preferences. */
	private final SharedPreferences.OnSharedPreferenceChangeListener hotPointWatcher = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if (onUpdateHotPointListener != null) {
				onUpdateHotPointListener.onClick(null);
			}
		}
	};

	public HotelMainActModel(KxApplication app) {
		super(app);
		filterPrices = app.getResources().getStringArray(R.array.price_select_items);
		priceStart = 0;
		priceEnd = filterPrices.length - 1;
		resetCheckDate();
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		KxActModel model = super.onCreate(act);
		if (this.act != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("HotelSelectCityActModel.SelectedCityBroadcast");
			filter.addAction("HotelSelectDateActModel.SelectDateBroadcast");
			filter.addAction("HotelSelectKeywordActModel.SelectedSuggestionBroadcast");
			filter.addAction("HotelSelectKeywordActModel.SelectedLandmarkBroadcast");
			filter.addAction("HotelSelectKeywordActModel.SelectedBrandBroadcast");
			filter.addAction("PriceSliderActivity.PriceCompleteBroadcast");
			this.act.registerReceiver(this, filter);
		}
		resetCheckDate();
		startFindLocation();
		watchUnreadMessages();
		return model;
	}

	@Override
	public void onDestroy(KxActivity act) {
		if (this.act != null && this.act == act) {
			this.act.unregisterReceiver(this);
		}
		stopFindLocation();
		if (hotPointPrefs != null && this.act == act) {
			hotPointPrefs.unregisterOnSharedPreferenceChangeListener(hotPointWatcher);
		}
		super.onDestroy(act);
	}

	/** Asks for the messages through the message centre's model, which notes the unread state. */
	private void watchUnreadMessages() {
		hotPointPrefs = app.getSharedPreferences("showHotPoint", Context.MODE_PRIVATE);
		hotPointPrefs.registerOnSharedPreferenceChangeListener(hotPointWatcher);
		String name = HotelMessageCenterActivity.class.getName();
		HotelMessageCenterActModel messages = (HotelMessageCenterActModel) app.getActModelWithActivityName(name);
		if (messages == null) {
			messages = new HotelMessageCenterActModel(app);
			app.putActModelWithActivityName(name, messages);
		}
		messages.httpMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetShake();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if ("HotelSelectCityActModel.SelectedCityBroadcast".equals(action)) {
			String name = intent.getStringExtra("HotelSelectCityActModel.SelectedCityName");
			if (name != null && name.length() > 0) {
				setCity(name);
			}
		} else if ("HotelSelectDateActModel.SelectDateBroadcast".equals(action)) {
			// Months arrive 0-based; a six-element array carries check-in and check-out.
			int[] sd = intent.getIntArrayExtra("HotelSelectDateActModel.SelectedDate");
			if (sd != null && sd.length == 6) {
				setCheckDate(sd[0], sd[1], sd[2], sd[3], sd[4], sd[5]);
			}
		} else if ("HotelSelectKeywordActModel.SelectedSuggestionBroadcast".equals(action)) {
			String word = intent.getStringExtra("HotelSelectKeywordActModel.SelectedSuggestion");
			if (word != null) {
				setKeyword(word);
			}
		} else if ("HotelSelectKeywordActModel.SelectedLandmarkBroadcast".equals(action)) {
			HotelSelectKeywordActModel.KeyWord word = intent
					.getParcelableExtra("HotelSelectKeywordActModel.SelectedLandmark");
			if (word != null) {
				setLandmark(word);
			}
		} else if ("HotelSelectKeywordActModel.SelectedBrandBroadcast".equals(action)) {
			HotelSelectKeywordActModel.KeyWord word = intent
					.getParcelableExtra("HotelSelectKeywordActModel.SelectedBrand");
			if (word != null) {
				setBrand(word);
			}
		} else if ("PriceSliderActivity.PriceCompleteBroadcast".equals(action)) {
			int[] se = intent.getIntArrayExtra("PriceSliderActivity.StartEndIndex");
			if (se != null && se.length >= 2 && se[0] != se[1]) {
				setPrices(se[0], se[1]);
			}
		}
	}

	private void resetCheckDate() {
		checkInCalendar = midnight(1);
		checkOutCalendar = midnight(2);
	}

	private static Calendar midnight(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, daysFromToday);
		return c;
	}

	public String getCity() {
		return city;
	}

	/** A new city clears the keyword, landmark and brand, and its point is looked up. */
	public void setCity(String city) {
		if (!this.city.equals(city)) {
			keyword = "";
			landmark = null;
			brand = null;
		}
		this.city = city;
		ensureSearch();
		mKSearch.geocode(this.city, this.city);
		notifyDataSetChanged();
	}

	public GeoPoint getCityGeoPoint() {
		return cityGeoPoint;
	}

	public Calendar getCheckInCalendar() {
		return checkInCalendar;
	}

	public Calendar getCheckOutCalendar() {
		return checkOutCalendar;
	}

	/** {inYear, inMonth (0-based), inDay, outYear, outMonth, outDay}. */
	public int[] getCheckDate() {
		return new int[] { checkInCalendar.get(Calendar.YEAR), checkInCalendar.get(Calendar.MONTH),
				checkInCalendar.get(Calendar.DAY_OF_MONTH), checkOutCalendar.get(Calendar.YEAR),
				checkOutCalendar.get(Calendar.MONTH), checkOutCalendar.get(Calendar.DAY_OF_MONTH) };
	}

	/** Months 0-based, as getCheckDate gives them. */
	public void setCheckDate(int inYear, int inMonth, int inDay, int outYear, int outMonth, int outDay) {
		checkInCalendar.set(inYear, inMonth, inDay);
		checkOutCalendar.set(outYear, outMonth, outDay);
		notifyDataSetChanged();
	}

	public String getKeyword() {
		return keyword;
	}

	/** Keyword, landmark and brand exclude each other. */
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

	public String[] getPrices() {
		return filterPrices;
	}

	/** The full range shows the last label; else "a元以下", "a元以上" or "a-b元". */
	public String getPriceString() {
		int last = filterPrices.length - 1;
		if (priceStart == 0 && priceEnd == last) {
			return filterPrices[last];
		}
		if (priceStart == 0) {
			return String.format("%s元以下", filterPrices[priceEnd]);
		}
		if (priceEnd == last) {
			return String.format("%s元以上", filterPrices[priceStart]);
		}
		return String.format("%s-%s元", filterPrices[priceStart], filterPrices[priceEnd]);
	}

	public void setPrices(int start, int end) {
		if (start >= 0 && end < filterPrices.length) {
			priceStart = start;
			priceEnd = end;
			notifyDataSetChanged();
		}
	}

	public String getFindCity() {
		return findCity;
	}

	public void resetFindCity() {
		findCity = "";
	}

	public Location getFindLocation() {
		return findLocation;
	}

	public void setShakeListener(ShakeListener shakeListener) {
		this.shakeListener = shakeListener;
	}

	public void setNearbyListener(NearbyListener nearbyListener) {
		this.nearbyListener = nearbyListener;
	}

	public void setOnUpdateHotPointListener(View.OnClickListener l) {
		onUpdateHotPointListener = l;
	}

	/**
	 * The banners from the online config, a flat array in groups of four: title, image URL, detail
	 * URL, ad id. A banner's image is loaded from its file, and downloaded first when missing.
	 */
	public void updateBanners(PlaneBannersView bannersView, ArrayList<PlaneBanner> banners, String imagePath) {
		try {
			JSONArray array = new JSONArray(MobclickAgent.getConfigParams(app, "bottom_banner_new4.4.3"));
			boolean open = array.length() >= 4;
			for (int i = 0; i + 2 < array.length(); i += 4) {
				PlaneBanner banner = new PlaneBanner();
				banner.setTitle(array.optString(i));
				banner.setImageUrl(array.optString(i + 1));
				banner.setDetailUrl(array.optString(i + 2));
				banner.setAdId(array.optString(i + 3));
				banner.setImagePath(imagePath);
				int index = banners.indexOf(banner);
				if (index == -1) {
					banners.add(banner);
				} else {
					banner = banners.get(index);
				}
				if (banner.getImage() == null || banner.getImage().get() == null) {
					startLoadImage(banner);
					if (!banner.imageFileExists()) {
						startDownload(banner);
					}
				}
			}
			if (bannersView != null) {
				bannersView.updateBanners(open, banners);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void startFindLocation() {
		if (bdLocationClient == null) {
			bdLocationClient = new LocationClient(app.getApplicationContext());
			bdLocationClient.registerLocationListener(this);
			bdLocationClient.setAK("YOUR_BAIDU_LOCATION_AK");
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

	public void stopFindLocation() {
		if (bdLocationClient != null && bdLocationClient.isStarted()) {
			bdLocationClient.stop();
		}
		bdLocationClient = null;
	}

	private void ensureSearch() {
		if (mKSearch == null) {
			bMapManager = ((MainApplication) app).getBaiduMapManager();
			bMapManager.start();
			mKSearch = new MKSearch();
			mKSearch.init(bMapManager, this);
		}
	}

	/** One fix is enough: the client stops, and the point is turned into its city. */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		stopFindLocation();
		findLocation = new Location(LocationManager.GPS_PROVIDER);
		findLocation.setLatitude(location.getLatitude());
		findLocation.setLongitude(location.getLongitude());
		ensureSearch();
		mKSearch.reverseGeocode(new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6)));
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	/** Type 0 answers setCity's geocode; type 1 the reverse geocode of the location. */
	@Override
	public void onGetAddrResult(MKAddrInfo result, int errorCode) {
		if (result == null) {
			return;
		}
		if (result.type == 0) {
			cityGeoPoint = result.geoPt;
		} else if (result.type == 1 && result.addressComponents != null && result.addressComponents.city != null) {
			findCity = result.addressComponents.city.replaceAll("市", "").replaceAll("区", "");
			if (city.length() <= 0) {
				city = findCity;
			}
			if (nearbyListener != null) {
				nearbyListener.onFindMyLocation();
			}
			notifyDataSetChanged();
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

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int errorCode) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int errorCode) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int errorCode) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int errorCode) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int errorCode) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int errorCode) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int errorCode) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int errorCode) {
	}

	/** Listens to the accelerometer again and lets the next shake through. */
	public void resetShake() {
		callShked = false;
		if (act != null) {
			if (sensorManager == null) {
				sensorManager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
			}
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float[] v = event.values;
			if (Math.abs(v[0]) + Math.abs(v[1]) + Math.abs(v[2]) >= 40 - event.accuracy * 3) {
				if (shakeListener != null && !callShked) {
					callShked = shakeListener.onShaked();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** Returning true stops further shakes until resetShake. */
	public interface ShakeListener {
		boolean onShaked();
	}

	/** Called once the located city is known. */
	public interface NearbyListener {
		void onFindMyLocation();
	}
}
