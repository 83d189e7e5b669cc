/*
 * Shows a list of hotels as markers on a Baidu map. When started in "around" mode, a long press on
 * the map picks a new spot, and the hotels near it are fetched and drawn. onCreate sets up the map
 * manager, views and intent data, then adds the hotel overlay. A long press runs a reverse geocode
 * through MKSearch; its address callback writes the point into the shared HotelFilter and calls
 * query, and the query listener draws and keeps the returned hotels. The back key and both title
 * buttons go through returnList, which hands the last location results back with
 * LOCATION_RESULT_CODE and finishes.
 */
package com.quavitia.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.HotelSort;
import com.quavitia.hotel.bean.client.BaseQueryResult;
import com.quavitia.hotel.bean.client.QueryHotelWithLocationResult;
import com.quavitia.hotel.bean.ditu.AddressMapOverlay;
import com.quavitia.hotel.bean.ditu.CoordTransformHelper;
import com.quavitia.hotel.bean.ditu.MyMapFlagOverlay;
import com.quavitia.hotel.bean.ditu.OverLayPoi;
import com.quavitia.hotel.bean.query.HotelQueryWithLocationParam;
import com.quavitia.hotel.bean.query.QueryListener;
import com.quavitia.hotel.dialog.LoadToast;
import com.quavitia.hotel.model.QueryModel;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.util.SclTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnTouchListener so it can be attached to the MapView as the long-press detector in
 * around mode.
 */
public class ShowMapActivity extends MapActivity implements View.OnTouchListener {
	/**
	 * Result code that returnList sets, and only when the location list is non-empty.
	 */
	public static final int LOCATION_RESULT_CODE = 3334;

	/**
	 * Intent extra keys read in initData; a FLAG_FROM value of "around" turns on the long-press
	 * search and the closer zoom of 16.
	 */
	public static final String FLAG_FROM = "flag_from";
	public static final String HOTEL_LIST = "hotle_list";
	public static final String TITLE_NAME = "titel_name";


	/**
	 * Extra keys under which returnList puts the location query's hotels, zoom and city.
	 */
	public static final String LOCATION_LIST = "location_list";
	public static final String LOCATION_ZOOM = "location_zoom";
	public static final String LOCATION_CITY = "location_city";

	// 定义Map View
	private MapView mBaiduMap;
	private MapController mMapController;
	private BMapManager mBMapManager;
	private TheApplication mApplication;
	/**
	 * Default zoom level, and the level from which setBestZoomByItems counts down.
	 */
	private int INIT_ZOOM = 13;

	/**
	 * Mirrors the zoom most recently applied through setZoom.
	 */
	private int mZoom = INIT_ZOOM;

	private List<Hotel> hotelList;

	// overlay
	private MyMapFlagOverlay overlay;
	// 气泡标志
	private Drawable mMarker;
	// 附近酒店
	private int mLocationZoom;
	/**
	 * Filled only by onQueryEnd after a long-press search; returnList checks it to decide whether
	 * to set a result.
	 */
	private ArrayList<Hotel> mLocationList;
	private String mLocationCity;
	// location
	private MKSearch mMKSearch;
	private Drawable drawableLoc;
	// adress
	private AddressMapOverlay mAddressOverlay;
	/**
	 * Taken once from the MapView and used for every pixel and coordinate conversion, so each
	 * result depends on the map's zoom and center at the moment of the call.
	 */
	private Projection mProjection;
	private String mTitleName;
	private String mFlag;

	private Vibrator mVibrator;// 振动器
	private Timer timer;
	private Handler mHandler;
	/**
	 * Touch-down position in view pixels, compared with later move events to tell a long press
	 * from a drag.
	 */
	private int[] mMoveOldPoint;
	private int mScreenWidth;
	private int mScreenHeight;

	private LoadToast mLoadToast;

	private QueryModel mQueryModel;

	private HotelFilter mHotelFilter;
	private HotelSort mHotelSort;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: initMapData finds the MapView and controller that initData and
		// setMapOverlay use, and initData loads the hotel list and marker drawable that
		// setMapOverlay needs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_map_activity);
		initMapData();
		initData();
		initUI();
		setMapOverlay(hotelList);
	}


	/**
	 * The map manager is initialized, started and handed to initMapActivity, and the search object
	 * is bound to mMKSearchListener, all before the MapView is looked up.
	 */
	private void initMapData() {
		mApplication = (TheApplication) getApplication();
		// 用于UI线程的同步
		mHandler = new Handler();
		mLoadToast = new LoadToast(this);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mMoveOldPoint = new int[] {0, 0};
		mHotelSort = new HotelSort();

		// Adds this screen to the application's shared activity list unless its runtime class name
		// is that of QueryHotelActivity.
		List<Activity> mListActivity = mApplication.getActivityList();
		if (!this.getClass().getName()
				.equals(QueryHotelActivity.class.getName())) {
			mListActivity.add(this);
		}

		// 定义百度
		mBMapManager = new BMapManager(this);
		mBMapManager.init("YOUR_BAIDU_MAP_KEY", null);
		mBMapManager.start();
		super.initMapActivity(mBMapManager);
		mMKSearch = new MKSearch();
		mMKSearch.init(mBMapManager, mMKSearchListener);

		mQueryModel = mApplication.getQueryModel();
		
		mBaiduMap = (MapView) findViewById(R.id.MapViewMap);//百度地图
		mBaiduMap.setBuiltInZoomControls(true);//设置启用内置的缩放控件
		mBaiduMap.setDrawOverlayWhenZooming(true);//覆盖物支持放大缩小
		mBaiduMap.invalidate();
		drawableLoc = getResources().getDrawable(R.drawable.dot);//设置定位图标为当前位置
		mMapController = mBaiduMap.getController();//获取MapController对象
		mProjection = mBaiduMap.getProjection();//Projection接口的操作
		mScreenWidth = Tools.getScreenWidth(this);
		mScreenHeight = Tools.getScreenHeight(this);

	}

	/**
	 * Reads the hotel list, filter, title and mode flag from the launching intent; must run after
	 * initMapData because it touches mBaiduMap.
	 */
	private void initData() {
		hotelList = getIntent().getParcelableArrayListExtra(HOTEL_LIST);
		mHotelFilter = getIntent().getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
		mTitleName = getIntent().getStringExtra(TITLE_NAME);
		mFlag = getIntent().getStringExtra(FLAG_FROM);

		// The hint is shown and the touch listener attached only in "around" mode, so long presses
		// do nothing on other launches.
		if (!SclTools.isEmpty(mFlag) && mFlag.equals("around")) {
			findViewById(R.id.show_alert_message).setVisibility(View.VISIBLE);
			mBaiduMap.setOnTouchListener(this);
		}

		mMarker = getResources().getDrawable(R.drawable.tip_pao);
		// Bounds are set to the drawable's own size so the overlay can draw it.
		mMarker.setBounds(0, 0, mMarker.getIntrinsicWidth(),mMarker.getIntrinsicHeight());

		// 定位地理点
		double mLatitude = getIntent().getDoubleExtra(AroundHotelActivity.LATITUDE_LOCATION, 0);
		double mLongitude = getIntent().getDoubleExtra(AroundHotelActivity.LONGITUDE_LOCATION, 0);
		// Missing extras default to 0, so a zero latitude or longitude means no start marker.
		// Coordinates become micro-degrees, e.g. 31.2304 becomes 31230400.
		if (mLatitude != 0 && mLongitude != 0) {
			Drawable locationDraw = getResources().getDrawable(R.drawable.dot_hot);
			GeoPoint mStartPoint = new GeoPoint((int) (mLatitude * 1E6),(int) (mLongitude * 1E6));
			mBaiduMap.getOverlays().add(new OverLayPoi(mBaiduMap, locationDraw, this, mStartPoint, null, null));
		}
	}

	private void initUI() {
		TextView mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText(mTitleName);
		findViewById(R.id.return_button).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_return));
		findViewById(R.id.right_button).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_edit_list));
		findViewById(R.id.left_button).setVisibility(View.INVISIBLE);
		findViewById(R.id.return_button).setOnClickListener(returnClickListener);
		findViewById(R.id.right_button).setOnClickListener(returnClickListener);
	}

	/**
	 * Zoom and center change only for two or more hotels; a single hotel gets its overlay while
	 * the map keeps its current view.
	 */
	private void setMapOverlay(List<Hotel> hotels) {
		if (hotels != null && hotels.size() > 0) {
			if (hotels != null && hotels.size() > 1) {
				if (!SclTools.isEmpty(mFlag) && mFlag.equals("around")) {
					// Around mode uses zoom 16, otherwise INIT_ZOOM (13); the map then centers on
					// the first hotel, not on the middle of the group.
					mMapController.setZoom(16);
				} else {
					mMapController.setZoom(INIT_ZOOM);
				}
				mMapController.animateTo(new GeoPoint((int) (hotels.get(0).mLa * 1E6), (int) (hotels.get(0).mLo * 1E6)));
			}
			if (hotels != null && hotels.size() > 0) {
				overlay = new MyMapFlagOverlay(mApplication, this, mBaiduMap,mMarker, hotels, mHotelFilter);
				mBaiduMap.getOverlays().add(overlay); // 添加overlay
			}
		}
	}

	/**
	 * 根据集合最边上的四个点，当点在地图中的地位结合舒适的宽度和高度，设置中心点和缩放级别
	 * 
	 * @param itemList
	 *            覆盖物集合
	 * @param w
	 *            view单位：像素
	 * @param h
	 *            view单位：像素
	 * @param trans
	 *            是否转换坐标
	 */
	private void setBestZoomByItems(List<Hotel> itemList, int w, int h,boolean trans) {
		// Picks the largest zoom, counting down from INIT_ZOOM, at which the four edge hotels fit
		// within w by h pixels.
		if (itemList != null) {
			Hotel[] edgeHotels = findEdgeHotels(itemList);
			// Bails out unless all four edge hotels were found, which needs a non-empty list.
			if (edgeHotels == null || edgeHotels.length != 4 || edgeHotels[0] == null
					|| edgeHotels[1] == null || edgeHotels[2] == null
					|| edgeHotels[3] == null) {
				return;
			}
			// When all four edges are the same point, as with one hotel or many at one spot, there
			// is no span to fit, so it centers on the first item at INIT_ZOOM.
			if (edgeHotels[0].mLa == edgeHotels[1].mLa
					&& edgeHotels[0].mLa == edgeHotels[2].mLa
					&& edgeHotels[0].mLa == edgeHotels[3].mLa
					&& edgeHotels[0].mLo == edgeHotels[1].mLo
					&& edgeHotels[0].mLo == edgeHotels[2].mLo
					&& edgeHotels[0].mLo == edgeHotels[3].mLo) {
				setPointToMap(itemList.get(0).mLa, itemList.get(0).mLo, trans);
				setZoom(INIT_ZOOM);
			} else {
				// Each pass applies zoom i and re-projects the edges. E.g. if the top-bottom span
				// is 900 px at 13 against h = 800, it tries 12 and stops there once both spans
				// fit; if no level fits it ends at zoom 1.
				for (int i = INIT_ZOOM; i > 0; i--) {
					setZoom(i);
					double[] ll0;
					// With trans set, each point goes through CoordTransformHelper.transCoordinate
					// before projecting; otherwise the raw latitude and longitude are used.
					if (trans) {
						ll0 = CoordTransformHelper.transCoordinate(
								edgeHotels[0].mLa, edgeHotels[0].mLo);
					} else {
						ll0 = new double[] { edgeHotels[0].mLa, edgeHotels[0].mLo };
					}
					double[] ll1;
					if (trans) {
						ll1 = CoordTransformHelper.transCoordinate(
								edgeHotels[1].mLa, edgeHotels[1].mLo);
					} else {
						ll1 = new double[] { edgeHotels[1].mLa, edgeHotels[1].mLo };
					}
					double[] ll2;
					if (trans) {
						ll2 = CoordTransformHelper.transCoordinate(
								edgeHotels[2].mLa, edgeHotels[2].mLo);
					} else {
						ll2 = new double[] { edgeHotels[2].mLa, edgeHotels[2].mLo };
					}
					double[] ds;
					if (trans) {
						ds = CoordTransformHelper.transCoordinate(edgeHotels[3].mLa,edgeHotels[3].mLo);
					} else {
						ds = new double[] { edgeHotels[3].mLa, edgeHotels[3].mLo };
					}
					Point pt = mProjection.toPixels(new GeoPoint((int) (ll0[0] * 1E6), (int) (ll0[1] * 1E6)), null);
					Point pb = mProjection.toPixels(new GeoPoint((int) (ll1[0] * 1E6), (int) (ll1[1] * 1E6)), null);
					Point pl = mProjection.toPixels(new GeoPoint((int) (ll2[0] * 1E6), (int) (ll2[1] * 1E6)), null);
					Point pr = mProjection.toPixels(new GeoPoint((int) (ds[0]* 1E6), (int) (ds[1] * 1E6)), null);
					// Only the vertical gap between top and bottom and the horizontal gap between
					// left and right are checked, both strictly less than the view size.
					if (Math.abs(pt.y - pb.y) < h && Math.abs(pl.x - pr.x) < w) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Projects every hotel to pixels at zoom 9 and returns the items with the smallest y, largest
	 * y, smallest x and largest x, in that order (top, bottom, left, right). Leaves the map at
	 * zoom 9 and returns null for a null or empty list.
	 */
	private Hotel[] findEdgeHotels(List<Hotel> itemList) {
		if (itemList != null && itemList.size() > 0) {
			setZoom(9);
			// top bottom left right
			Hotel[] hotels = new Hotel[4];
			Hotel it1;
			// Indices start at 0 and change only on a strict improvement, so ties keep the earlier
			// item.
			int maxLan = 0, minLan = 0, minLon = 0, maxLon = 0;
			Hotel it0 = itemList.get(0);
			Point p = mProjection.toPixels(new GeoPoint((int) (it0.mLa * 1E6),
					(int) (it0.mLo * 1E6)), null);
			int itemMinX = p.x, itemMaxX = p.x;
			int itemMinY = p.y, itemMaxY = p.y;

			// Starting at 0 re-checks the first item, which changes nothing because the bounds
			// already equal its point.
			for (int i = 0; i < itemList.size(); i++) {
				it1 = itemList.get(i);

				p = mProjection.toPixels(new GeoPoint((int) (it1.mLa * 1E6),
						(int) (it1.mLo * 1E6)), null);
				if (itemMaxX < p.x) {
					itemMaxX = p.x;
					maxLon = i;
				}
				if (itemMaxY < p.y) {
					itemMaxY = p.y;
					minLan = i;
				}
				if (itemMinX > p.x) {
					itemMinX = p.x;
					minLon = i;
				}
				if (itemMinY > p.y) {
					itemMinY = p.y;
					maxLan = i;
				}

			}
			// Screen y grows downward, so the smallest y is the northernmost point and lands in
			// slot 0.
			hotels[0] = itemList.get(maxLan);
			hotels[1] = itemList.get(minLan);
			hotels[2] = itemList.get(minLon);
			hotels[3] = itemList.get(maxLon);
			return hotels;
		}
		return null;
	}

	/**
	 * Keeps mZoom in step even when the controller is not yet available.
	 */
	private void setZoom(int zoom) {
		mZoom = zoom;
		if (mMapController != null) {
			mMapController.setZoom(mZoom);
		}
	}

	/**
	 * Moves the view to the point as is, with no conversion; null is ignored.
	 */
	public void setPointToMap(GeoPoint point) {
		if (point != null) {
			mMapController.animateTo(point);
		}
	}

	/**
	 * Splits the point back into degrees and delegates, passing isgps on as the trans flag of the
	 * double overload.
	 */
	public void setPointToMap(GeoPoint point, boolean isgps) {
		if (point != null) {
			setPointToMap(point.getLatitudeE6() / 1E6,
					point.getLongitudeE6() / 1E6, isgps);
		}
	}

	/**
	 * trans decides whether the coordinates go through CoordTransformHelper first; the result is
	 * scaled to micro-degrees for the GeoPoint.
	 */
	public void setPointToMap(double la, double lo, boolean trans) {
		double[] ds;
		if (trans) {
			ds = CoordTransformHelper.transCoordinate(la, lo);
		} else {
			ds = new double[] { la, lo };
		}
		mMapController.animateTo(new GeoPoint((int) (ds[0] * 1E6),
				(int) (ds[1] * 1E6)));
	}

	/**
	 * Takes micro-degree values and converts them to Baidu coordinates, from WGS84 when isgps is
	 * true or from GCJ-02 otherwise, then decodes the bundle into a GeoPoint. Values of zero or
	 * below are ignored.
	 */
	public void setPointToMap(int la, int lo, boolean isgps) {
		if (la > 0 && lo > 0) {
			GeoPoint point = CoordinateConvert.bundleDecode(isgps ? CoordinateConvert
					.fromWgs84ToBaidu(new GeoPoint(la, lo)) : CoordinateConvert
					.fromGcjToBaidu(new GeoPoint(la, lo)));
			mMapController.animateTo(point);
		}
	}

	/**
	 * 监听事件
	 */
	private MKSearchListener mMKSearchListener = new MKSearchListener() {

		// Only the address callback does work; the other result types are never requested here and
		// are left empty.
		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		// Receives the reverse geocode started by a long press. A point with zero latitude or
		// longitude is dropped; otherwise the point is written into mHotelFilter as strings, the
		// address marker is drawn and a fresh query starts.
		@Override
		public void onGetAddrResult(MKAddrInfo res, int arg1) {
			if (res != null) {// 位置信息
				double mLatitude = res.geoPt.getLatitudeE6() / 1E6;
				double mLongitude = res.geoPt.getLongitudeE6() / 1E6;
				if (mLatitude != 0 && mLongitude != 0) {
					// 设置位置信息
					String mDefaultName;
					mHotelFilter.setLatitude(String.valueOf(mLatitude));
					mHotelFilter.setLongitude(String.valueOf(mLongitude));
					mDefaultName = res.strAddr.toString();

					// The city is kept so that returnList can hand it back with the hotels.
					mLocationCity = Tools.getCityString(res.addressComponents.city);

					GeoPoint mStartPoint = new GeoPoint((int) (mLatitude * 1E6),
							(int) (mLongitude * 1E6));
					mAddressOverlay = new AddressMapOverlay(mApplication, mBaiduMap,
							mStartPoint, drawableLoc, mDefaultName);
					mBaiduMap.getOverlays().add(mAddressOverlay);
					// 去查询
					query(false);

				}
			}
		}
	};

	/**
	 * 网络请求的监听
	 */
	private QueryListener mQueryListener = new QueryListener() {
		@Override
		public void onQueryStart() {
			mLoadToast.show();
		}

		// The result is cast to QueryHotelWithLocationResult, so this listener must only be used
		// for location queries. The zoom and list are kept for returnList. setMapOverlay adds a
		// new overlay without removing earlier ones.
		@Override
		public void onQueryEnd(BaseQueryResult result) {
			cancelDialog();
			if (result != null) {
				QueryHotelWithLocationResult mQueryHotelWithLocationResult = (QueryHotelWithLocationResult) result;
				if (mQueryHotelWithLocationResult != null) {
					mLocationZoom = mQueryHotelWithLocationResult.getZoom();
					mLocationList = mQueryHotelWithLocationResult.getHotelList();
					setMapOverlay(mLocationList);
				}
			}
		}

		// Errors and cancellations only hide the loading toast; earlier results and mLocationList
		// stay as they were.
		@Override
		public void onQueryError(String errorInfo) {
			cancelDialog();
		}

		@Override
		public void onQueryCanceled() {
			cancelDialog();
		}
	};

	@Override
	protected void onResume() {
		// Recreates the manager only if it is null, then starts it and rebinds it on every resume,
		// pairing with the stop in onPause.
		super.onResume();
		if (Tools.UMENG) {
			MobclickAgent.onResume(this);
		}
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(this);
			mBMapManager.init("YOUR_BAIDU_MAP_KEY", null);
		}
		mBMapManager.start();
		super.initMapActivity(mBMapManager);
		mLoadToast.onResume();
	}

	@Override
	public void onPause() {
		// Stops any location query in progress, stops the map manager and hides the loading toast
		// while the screen is hidden.
		super.onPause();
		if (Tools.UMENG) {
			MobclickAgent.onPause(this);
		}
		mQueryModel.stopQueryWithLocation();
		if (mBMapManager != null) {
			mBMapManager.stop();
		}
		cancelDialog();
		mLoadToast.onPause();
	}

	@Override
	protected void onDestroy() {
		// The manager this screen made is released with it.
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press held for one second without moving more than 10 px counts as a long press.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			mMoveOldPoint[0] = x;
			mMoveOldPoint[1] = y;

			// The Timer runs its task on a background thread, so map and overlay changes are
			// posted through mHandler to the UI thread.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Every overlay, including the start marker, is cleared before the
							// reverse geocode; the hotel and address popups are closed and their
							// references dropped so later results start fresh.
							mBaiduMap.getOverlays().clear();
							if (overlay != null) {
								overlay.removePopView();
								mBaiduMap.getOverlays().remove(overlay);
								overlay = null;
							}
							if (mAddressOverlay != null) {
								mAddressOverlay.removePop();
								mBaiduMap.getOverlays().remove(mAddressOverlay);
								mAddressOverlay = null;
							}
							// x and y are the touch-down position captured as finals, not where
							// the finger is later.
							GeoPoint mGeoPointLongTouch = mProjection.fromPixels(x, y);// 获取长按位置的经纬度
							if (mGeoPointLongTouch != null) {
								mMKSearch.reverseGeocode(mGeoPointLongTouch);
							}
							if (Tools.UMENG) {
								MobclickAgent.onEvent(ShowMapActivity.this, "NEARBY-LONGPRESS");
							}
						}
					});
					// Runs on the timer thread right after posting; the vibration itself is also
					// posted to the UI thread.
					onLongClicked();
				}
			}, 1000);
			break;
		case MotionEvent.ACTION_MOVE:
			int x1 = (int) event.getX();
			int y1 = (int) event.getY();
			// 移动幅度很小的时候，仍然属于长按操作
			if (Math.abs(x1 - mMoveOldPoint[0])
					+ Math.abs(y1 - mMoveOldPoint[1]) > 10) {
				// Distance is summed over both axes: moving 6 px across and 5 px down gives 11,
				// above 10, so the pending long press is cancelled.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

			}
			break;
		// Lifting the finger, or a cancel, before the second is up drops the pending long press.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			break;
		}
		// Returning false lets the MapView still handle the touch, so panning and zooming keep
		// working alongside the long-press check.
		return false;
	}

	/**
	 * Gives a 30 ms vibration as feedback, skipped when no vibrator service was returned.
	 */
	private void onLongClicked() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mVibrator != null) {
					mVibrator.vibrate(30);
				}
			}
		});
	}

	/**
	 * Builds the location query from the filter, whose latitude and longitude onGetAddrResult has
	 * just set, and from the current sort; results come back through mQueryListener.
	 */
	private void query(boolean append) {
		HotelQueryWithLocationParam param = new HotelQueryWithLocationParam(
				this);
		param.mAppend = append;
		param.mLa = mHotelFilter.getLatitude();
		param.mLo = mHotelFilter.getLongitude();
		param.mCheckinTime = mHotelFilter.getCheckInTime();
		param.mCheckoutTime = mHotelFilter.getCheckOutTime();
		param.mGrade = mHotelFilter.getGrade();
		param.mOrder = mHotelSort.getType();
		param.mHotelType = mHotelFilter.getHoteltype();
		param.mPrice = mHotelFilter.getPrice();
		param.brandId = mHotelFilter.getBrandId();
		param.mServings = mHotelFilter.getServings();
		param.mBta = 1;
		param.mHandler = mHandler;
		param.mQueryListener = mQueryListener;
		mQueryModel.queryHotelWithLocation(param);
	}

	private void cancelDialog() {
		mLoadToast.cancel();
	}

	/**
	 * The back key goes through returnList, which sets the result and finishes, before the default
	 * handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			returnList();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A result is set only after a long-press search has returned hotels; otherwise the screen
	 * just finishes and the caller gets the default result.
	 */
	private void returnList() {
		if (mLocationList != null && mLocationList.size() > 0) {
			Intent mIntent = new Intent(ShowMapActivity.this, AroundHotelActivity.class);
			mIntent.putExtra(LOCATION_LIST, mLocationList);
			mIntent.putExtra(LOCATION_ZOOM, mLocationZoom);
			mIntent.putExtra(LOCATION_CITY, mLocationCity);
			mIntent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
			this.setResult(LOCATION_RESULT_CODE, mIntent);
		}
		finish();
	}
	/**
	 * Both title buttons end in returnList; the right button also logs an analytics event when
	 * analytics is on.
	 */
	private View.OnClickListener returnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_button:
				if (Tools.UMENG) {
					MobclickAgent.onEvent(ShowMapActivity.this, "RESULT-LIST");
				}
				break;
			default:
				break;
			}
			returnList();

		}
	};

}
