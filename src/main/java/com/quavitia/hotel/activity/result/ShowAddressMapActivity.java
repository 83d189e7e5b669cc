/*
 * Shows a hotel on a Baidu map, tracks the device's position, and from button clicks runs either
 * nearby-place searches around the hotel or walking and driving route searches from the device to
 * the hotel. onCreate builds the map manager, the search object and the hotel marker. onResume and
 * onPause start and stop location updates together with the manager. Search results arrive later
 * on mMKSearchListener, which clears the previous overlays, draws the new ones and updates the
 * header text. Shared state ties the steps together: the location listener fills mStartPoint, a
 * click sets POI_FLAG before the callback reads it, and the route nodes are rebuilt on every
 * click.
 */
package com.quavitia.hotel.activity.result;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.DefaultRoom;
import com.quavitia.hotel.bean.HotelDetail;
import com.quavitia.hotel.bean.ditu.MyItemizedOverlayPoi;
import com.quavitia.hotel.bean.ditu.OverLayPoi;
import com.quavitia.hotel.custom.CustomToast;
import com.quavitia.hotel.dialog.CallTelNumber;
import com.quavitia.hotel.dialog.LoadToast;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.util.SclTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:显示位置地图类
 */
public class ShowAddressMapActivity extends MapActivity implements View.OnClickListener {

	/**
	 * Sends place and route queries. Results come back only through mMKSearchListener, which is
	 * bound to it in initMapData.
	 */
	private MKSearch mMKSearch;
	private TextView mDistanceText;
	/**
	 * Written only by onGetAddrResult and otherwise null. It is passed as the start name to both
	 * route searches.
	 */
	private String startAddress;
	/**
	 * The device position in microdegrees, written by the location listener. It is null until the
	 * first fix arrives.
	 */
	private GeoPoint mStartPoint;
	private HotelDetail mHotelDetail;
	private DefaultRoom mDefaultRoom;
	private MapController mMapController;

	/**
	 * Set in onClick just before a nearby search and read in onGetPoiResult to pick the marker
	 * icon. Being static, its last value carries over to later instances of this screen.
	 */
	private static int POI_FLAG = 0;  // 0 hotelResourece   1 catering  2 scenic  3 shopping  4 enter 5 bank
	private Drawable mLocationDrawable;
	/**
	 * Kept so that clearMapPop can remove the last route before the next result is drawn.
	 */
	private RouteOverlay mRouteOverlay;
	private Drawable marker,markerPoi;
	private MyItemizedOverlayPoi myItemizedOverlay;
	private Handler mHandler;
	private OverLayPoi mOverLayPoi;
	/**
	 * Rebuilt by setMKPlanNode on every click, so route searches always use the latest fix.
	 */
	private MKPlanNode stNode, enNode;
	private MapView mBaiduMap;
	private BMapManager mBMapManager;
	private LoadToast mLoadToast;
	private TheApplication mApplication;
	/**
	 * True while the walk and car buttons are hidden. Each press of select_button flips it.
	 */
	private boolean flagShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_address_activity);
		// The order matters: initData uses mBaiduMap, marker and mMapController, which initMapData
		// creates.
		initMapData();
		initData();
	}

	private void initMapData() {
		mApplication = (TheApplication) getApplication();
		mHandler = new Handler();
		mLoadToast = new LoadToast(this);
		List<Activity> mListActivity = mApplication.getActivityList();
		// Registers this screen in the application-wide activity list; onDestroy takes it out.
		if(!this.getClass().getName().equals(QueryHotelActivity.class.getName())){
			mListActivity.add(this);
		}
		// 引入百度API
		mBMapManager = new BMapManager(this);
		// The manager must be initialised before initMapActivity and MKSearch.init receive it.
		mBMapManager.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mBMapManager);
		mMKSearch = new MKSearch();
		mMKSearch.init(mBMapManager, mMKSearchListener);
		mBaiduMap = ((MapView) findViewById(R.id.MapViewMap));
		mBaiduMap.setBuiltInZoomControls(true);
		mBaiduMap.setDrawOverlayWhenZooming(true);
		mBaiduMap.invalidate();

		marker = this.getResources().getDrawable(R.drawable.dot);
		mLocationDrawable = this.getResources().getDrawable(R.drawable.dot_hot);

		// Sets each drawable's bounds to its intrinsic size so the overlays that draw it have a
		// size to place.
		marker.setBounds(0,0,marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
		mLocationDrawable.setBounds(0,0,mLocationDrawable.getIntrinsicWidth(),mLocationDrawable.getIntrinsicHeight());
		
		mMapController = mBaiduMap.getController();
		mMapController.setZoom(14);
		
		// Registered in onResume and removed in onPause, so fixes arrive only while the screen is
		// in front. Each fix stores the point and adds another OverLayPoi there.
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Converts degrees to integer microdegrees. For example, 31.2304 becomes
					// 31230400, and the cast drops any fraction.
					mStartPoint = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
					mBaiduMap.getOverlays().add(new OverLayPoi(mBaiduMap, mLocationDrawable, ShowAddressMapActivity.this,
							mStartPoint, null, null));
				}
			}
		};
	}

	private void initData() {
		// Either extra may be absent and come back null. onClick and the marker setup below check
		// mHotelDetail first.
		mHotelDetail = getIntent().getParcelableExtra(QueryHotelDetailsActivity.HOTELDETAILS_ITEM);
		mDefaultRoom = getIntent().getParcelableExtra(QueryHotelDetailsActivity.HOTEL_DEFAULT_ROOM);
		Button mReturnButton = (Button) findViewById(R.id.return_button);
		mDistanceText = (TextView) findViewById(R.id.distance_text);
		Button mWalkButton = (Button) findViewById(R.id.walk_button);
		Button mCarButton = (Button) findViewById(R.id.car_button);
		findViewById(R.id.catering_button).setOnClickListener(this);
		findViewById(R.id.scenic_button).setOnClickListener(this);
		findViewById(R.id.shopping_button).setOnClickListener(this);
		findViewById(R.id.enter_button).setOnClickListener(this);
		findViewById(R.id.bank_button).setOnClickListener(this);
		findViewById(R.id.select_button).setOnClickListener(this);
		// 底部布局
		RelativeLayout mBottomBookLayout = (RelativeLayout) findViewById(R.id.booking_layout);
		TextView mPriceText = (TextView) findViewById(R.id.price_text);
		LinearLayout mCallLayout = (LinearLayout) findViewById(R.id.call_layout);
		

		mCallLayout.setOnClickListener(this);
		mWalkButton.setOnClickListener(this);
		mCarButton.setOnClickListener(this);
		mReturnButton.setOnClickListener(this);
		if (mHotelDetail != null) {
			setMapCenter();
			// Hotel marker at its coordinates. The Runnable given to OverLayPoi closes this screen
			// when it runs.
			mOverLayPoi = new OverLayPoi(mBaiduMap, marker,
					ShowAddressMapActivity.this, new GeoPoint(
							(int) (mHotelDetail.mLa * 1E6),
							(int) (mHotelDetail.mLo * 1E6)), mHotelDetail, new Runnable() {
						@Override
						public void run(){
							finish();
						}
					});
			mBaiduMap.getOverlays().add(mOverLayPoi);
		}
		// The bottom booking bar is hidden when there is no room or its discounted price is empty.
		// Otherwise it shows the price and the hotel name.
		if(mDefaultRoom == null || Tools.isEmpty(mDefaultRoom.getmDefaultPriceNowDayWithDiscount())){
			mBottomBookLayout.setVisibility(View.GONE);
		}else{
			mPriceText.setText(mDefaultRoom.getmDefaultPriceNowDayWithDiscount());
			mDistanceText.setText(mHotelDetail.mName);
		}
	}
	
	/**
	 * Assigned in initMapData, which runs from onCreate before onResume registers it.
	 */
	private LocationListener mLocationListener = null;

	// 定位到自己坐标点
	@Override
	protected void onResume() {
		super.onResume();
		// onDestroy sets the manager to null, so it is recreated here whenever it is missing.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(this);
			mBMapManager
					.init("YOUR_BAIDU_MAP_KEY", null);
		}

		mBMapManager.getLocationManager().requestLocationUpdates(
				mLocationListener);
		mBMapManager.start();
		mLoadToast.onResume();
		// Binds the map activity again, in case the manager was just recreated.
		super.initMapActivity(mBMapManager);
		if(Tools.UMENG)MobclickAgent.onResume(this);
		if(Tools.UMENG)MobclickAgent.onEvent(this, "MAP-IN");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mBMapManager != null) {
			// Location updates are removed before the manager stops, as the reverse of onResume.
			mBMapManager.getLocationManager().removeUpdates(mLocationListener);

			mBMapManager.stop();
		}
		mLoadToast.onPause();
		if(Tools.UMENG)MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the application's activity list and releases the map manager.
		mApplication.getActivityList().remove(this);
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
	}
	

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View view) {
		// Without the hotel detail extra there is nothing to search around or route to, so only
		// the return button acts. The start node's point stays null until a location fix has
		// arrived.
		if (mHotelDetail == null) {
			if (view.getId() == R.id.return_button) {
				finish();
			}
			return;
		}
		// Runs for every button once a hotel is known, so the route cases always get fresh nodes.
		// stNode.pt is null before any fix.
		setMKPlanNode();
		switch (view.getId()) {
		case R.id.return_button:
			ShowAddressMapActivity.this.finish();
			break;
		case R.id.scenic_button:
			POI_FLAG = 2;
			initButtonBG();
			findViewById(R.id.scenic_button).setBackgroundDrawable(
					ShowAddressMapActivity.this.getResources().getDrawable(
							R.drawable.scenic_button_pic));
			// Searches within 5000 m of the hotel. POI_FLAG is set first because onGetPoiResult
			// reads it to choose the icon. initButtonBG has already shown the loading toast, and
			// the callback cancels it.
			mMKSearch.poiSearchNearBy("景点", new GeoPoint(
					(int) (mHotelDetail.mLa * 1E6),
					(int) (mHotelDetail.mLo * 1E6)), 5000);
			if(Tools.UMENG)MobclickAgent.onEvent(this, "MAP-VIEW");
			break;
		case R.id.call_layout:
			// Dials only when a non-empty phone number exists. The analytics event is logged
			// either way.
			if(mDefaultRoom != null && !Tools.isEmpty(mDefaultRoom.getmDefaultOtaTelephone())){
				CallTelNumber callTelNumber = new CallTelNumber(mApplication, mHandler);
				callTelNumber.callTel(mDefaultRoom.getmDefaultOtaTelephone());
			}
			if(Tools.UMENG)MobclickAgent.onEvent(this, "MAP-BOTTOM-CALL");
			break;
		case R.id.select_button:
			// Showing reveals only the walk and car buttons. Hiding also hides the two location
			// buttons.
			if(flagShow){
				findViewById(R.id.walk_button).setVisibility(View.VISIBLE);
				findViewById(R.id.car_button).setVisibility(View.VISIBLE);
				flagShow = false;
			}else{
				findViewById(R.id.walk_button).setVisibility(View.GONE);
				findViewById(R.id.car_button).setVisibility(View.GONE);
				findViewById(R.id.self_location_button).setVisibility(View.GONE);
				findViewById(R.id.hotel_location_button).setVisibility(View.GONE);
				flagShow = true;
			}
			if(Tools.UMENG)MobclickAgent.onEvent(this, "MAP-FOLLOW");
			break;
		case R.id.walk_button:
			initButtonBG();
			ShowAddressMapActivity.this
					.findViewById(R.id.walk_button)
					.setBackgroundDrawable(
							ShowAddressMapActivity.this
									.getResources()
									.getDrawable(
											R.drawable.walk_button_pic));
			// The result arrives in onGetWalkingRouteResult. The start is named by startAddress
			// and placed by stNode.pt.
			mMKSearch.walkingSearch(startAddress, stNode, mHotelDetail.mAddress,
					enNode);
			if(Tools.UMENG)MobclickAgent.onEvent(this, "MAP-GO");
			break;
		case R.id.car_button:
			initButtonBG();
			ShowAddressMapActivity.this
					.findViewById(R.id.car_button)
					.setBackgroundDrawable(
							ShowAddressMapActivity.this
									.getResources()
									.getDrawable(
											R.drawable.drive_button_pic));
			mMKSearch.drivingSearch(startAddress, stNode, mHotelDetail.mAddress,
					enNode);
			if(Tools.UMENG)MobclickAgent.onEvent(this, "MAP-CAR");
			break;
		case R.id.self_location_button:
			ShowAddressMapActivity.this
					.findViewById(R.id.self_location_button)
					.setBackgroundDrawable(
							ShowAddressMapActivity.this
									.getResources()
									.getDrawable(
											R.drawable.self_location_down));
			// Pans only after a fix exists, and it also closes the hotel marker's popup.
			if(mStartPoint != null){
				mBaiduMap.getController().animateTo(mStartPoint);
				if(mOverLayPoi != null)mOverLayPoi.removePop();
			}
			break;
		case R.id.hotel_location_button:
			ShowAddressMapActivity.this
					.findViewById(R.id.hotel_location_button)
					.setBackgroundDrawable(
							ShowAddressMapActivity.this
									.getResources()
									.getDrawable(
											R.drawable.hotel_location_down));
			if(mHotelDetail != null){
				mBaiduMap.getController().animateTo(new GeoPoint(
						(int) (mHotelDetail.mLa * 1E6),
						(int) (mHotelDetail.mLo * 1E6)));
			}
			break;
		case R.id.catering_button:
			POI_FLAG = 1;
			initButtonBG();
			ShowAddressMapActivity.this.findViewById(R.id.catering_button)
					.setBackgroundDrawable(
							this.getResources().getDrawable(
									R.drawable.catering_button_pic));
			mMKSearch.poiSearchNearBy("餐厅", new GeoPoint(
					(int) (mHotelDetail.mLa * 1E6),
					(int) (mHotelDetail.mLo * 1E6)), 5000);
			if(Tools.UMENG)MobclickAgent.onEvent(this, "MAP-EAT");
			break;
		case R.id.shopping_button:
			POI_FLAG = 3;
			initButtonBG();
			ShowAddressMapActivity.this.findViewById(R.id.shopping_button)
					.setBackgroundDrawable(
							this.getResources().getDrawable(
									R.drawable.shopping_button_pic));
			mMKSearch.poiSearchNearBy("购物", new GeoPoint(
					(int) (mHotelDetail.mLa * 1E6),
					(int) (mHotelDetail.mLo * 1E6)), 5000);
			if(Tools.UMENG)MobclickAgent.onEvent(this, "MAP-SUPERMARKET");
			break;
		case R.id.enter_button:
			POI_FLAG = 4;
			initButtonBG();
			ShowAddressMapActivity.this.findViewById(R.id.enter_button)
					.setBackgroundDrawable(
							this.getResources().getDrawable(
									R.drawable.enter_button_pic));
			mMKSearch.poiSearchNearBy("娱乐", new GeoPoint(
					(int) (mHotelDetail.mLa * 1E6),
					(int) (mHotelDetail.mLo * 1E6)), 5000);
			if(Tools.UMENG)MobclickAgent.onEvent(this, "MAP-ENTERTAINMENT");
			break;
		case R.id.bank_button:
			POI_FLAG = 5;
			initButtonBG();
			ShowAddressMapActivity.this.findViewById(R.id.bank_button)
					.setBackgroundDrawable(
							this.getResources().getDrawable(
									R.drawable.bank_button_pic));
			mMKSearch.poiSearchNearBy("银行", new GeoPoint(
					(int) (mHotelDetail.mLa * 1E6),
					(int) (mHotelDetail.mLo * 1E6)), 5000);
			if(Tools.UMENG)MobclickAgent.onEvent(this, "MAP-BANK");
			break;
		default:
			break;
		}
	}

	/**
	 * Needs a non-null mHotelDetail, which onClick ensures before calling it. The end node is
	 * always the hotel, and the start is whatever fix is current.
	 */
	private void setMKPlanNode() {
		stNode = new MKPlanNode();
		stNode.pt = mStartPoint;
		enNode = new MKPlanNode();
		enNode.pt = new GeoPoint((int) (mHotelDetail.mLa * 1E6),
				(int) (mHotelDetail.mLo * 1E6));
	}

	/**
	 * Pans to the midpoint of the device and the hotel when both are known, then zooms by whole
	 * kilometres using integer division. For example, 25400 m gives 25 and zoom 11, 19999 m gives
	 * 19 and zoom 13, 100999 m gives 100 and zoom 11, and 101000 m gives 101 and zoom 6.
	 */
	private void setMapZoom(int distance) {
		
		if (mHotelDetail != null && mStartPoint != null) {
			double la=0,lo=0;
			// Averages each coordinate in degrees. For example, 31.0 and 31.2 give 31.1.
			la = (mStartPoint.getLatitudeE6() / 1E6) / 2
					+ (mHotelDetail.mLa) / 2;
			lo = (mStartPoint.getLongitudeE6() / 1E6) / 2
					+ (mHotelDetail.mLo) / 2;
			mMapController.animateTo(new GeoPoint((int)(la *1E6),(int) (lo * 1E6)));
		}
		if (distance / 1000 > 100)
			mBaiduMap.getController().setZoom(
					6);
		else if (distance / 1000 >= 20
				&& distance / 1000 <= 100)
			mBaiduMap.getController().setZoom(
					11);
		else
			mBaiduMap.getController().setZoom(
					13);

		mBaiduMap.invalidate();
	}

	private void setHeadTitle(final String title) {

		// Posts the text change to the handler created in initMapData on the UI thread, so callers
		// on any thread can update the header.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDistanceText.setText(title);
			}
		});
	}
	private void setMapCenter(){
		// Does nothing until both the hotel and the controller exist.
		if(mHotelDetail == null || mMapController == null)return;
		mMapController.setCenter(new GeoPoint(
				(int) (mHotelDetail.mLa * 1E6),
				(int) (mHotelDetail.mLo * 1E6)));
	}
	/**
	 * Called before any new result is drawn, so at most one place overlay and one route show at a
	 * time. The hotel marker stays, but its popup is closed.
	 */
	private void clearMapPop(){
		if (myItemizedOverlay != null) {
			myItemizedOverlay.removePopview();// 删除原有搜索出来显示的地址AlertDialog View
			mBaiduMap.getOverlays().remove(myItemizedOverlay);// 删除原有搜索出来的覆盖
			myItemizedOverlay = null;
		}
		if (mRouteOverlay != null){
			mBaiduMap.getOverlays().remove(mRouteOverlay);// 删除上次路线覆盖
			mRouteOverlay = null;
		}
		if(mOverLayPoi != null){
			mOverLayPoi.removePop();
		}
	}
	
	/**
	 * Returns all nine buttons to their unselected backgrounds, then shows the loading toast. The
	 * clicked case then sets its own pressed background, and the search callbacks cancel the
	 * toast.
	 */
	private void initButtonBG(){
		findViewById(R.id.walk_button)
		.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.walk_way_bg));
		findViewById(R.id.car_button)
		.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.drive_way_bg));
		findViewById(R.id.self_location_button)
		.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.self_location_up));
		findViewById(R.id.hotel_location_button)
		.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.hotel_location_up));
		findViewById(R.id.catering_button)
		.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.catering_bg));
		findViewById(R.id.scenic_button)
		.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.scenic_bg));
		findViewById(R.id.shopping_button)
		.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.shopping_bg));
		findViewById(R.id.enter_button)
		.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.enter_bg));
		findViewById(R.id.bank_button)
		.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bank_bg));
		mLoadToast.show();
	}

	private MKSearchListener mMKSearchListener = new MKSearchListener() {
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			// The toast is cancelled and the map cleared before the error check, so a failed
			// search also removes the previous route.
			mLoadToast.cancel();
			clearMapPop();
			if (error == 0 && res != null) {
				// Uses the first route of the first plan. The distance is in metres and is shown
				// in kilometres, so 2350 is shown as 2.35.
				int distance = res.getPlan(0).getRoute(0).getDistance();
				setHeadTitle("步行距离约  " + (double)distance / 1000 + "公里");
				mRouteOverlay = new RouteOverlay(
						ShowAddressMapActivity.this, mBaiduMap);
				mRouteOverlay.setData(res.getPlan(0).getRoute(0));
				mBaiduMap.getOverlays().add(mRouteOverlay);
				setMapZoom(distance);
			} else {
				CustomToast.show(ShowAddressMapActivity.this, "抱歉，未找到结果");
			}
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		}

		@Override
		public void onGetRGCShareUrlResult(String url, int surlType) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// clearMapPop runs only when places were found, so an empty result leaves the previous
			// overlays in place.
			if (error == 0 && res != null) {
				if (res.getCurrentNumPois() > 0) {
					clearMapPop();
					ArrayList<MKPoiInfo> infoList = res.getAllPoi();
					if(infoList != null && infoList.size()  > 0){
						// Each branch ends with the icon for the category in POI_FLAG. The loops
						// assign the same drawable on every pass.
						if (POI_FLAG == 1) {
							for (int i = 0; i < res.getAllPoi().size(); i++) {
								markerPoi = ShowAddressMapActivity.this.getResources()
										.getDrawable(R.drawable.catering_pic);
							}
						} else if (POI_FLAG == 2) {
							for (int i = 0; i < res.getAllPoi().size(); i++) {
								markerPoi = ShowAddressMapActivity.this.getResources()
										.getDrawable(R.drawable.scenic_pic);
							}
						} else if (POI_FLAG == 3) {
							for (int i = 0; i < res.getAllPoi().size(); i++) {
								markerPoi = ShowAddressMapActivity.this.getResources()
										.getDrawable(R.drawable.shopping_pic);
							}
						} else if (POI_FLAG == 4) {
							for (int i = 0; i < res.getAllPoi().size(); i++) {
								markerPoi = ShowAddressMapActivity.this.getResources()
										.getDrawable(R.drawable.enter_pic);
							}
						} else if (POI_FLAG == 5) {
							for (int i = 0; i < res.getAllPoi().size(); i++) {
								markerPoi = ShowAddressMapActivity.this.getResources()
										.getDrawable(R.drawable.bank_pic);
							}
						} else {
							// POI_FLAG 0, or any value not matched above, uses the plain dot.
							markerPoi = ShowAddressMapActivity.this.getResources()
									.getDrawable(R.drawable.dot);
						}
						if(mHotelDetail != null && !SclTools.isEmpty(mHotelDetail.mName))
						setHeadTitle(mHotelDetail.mName);
						// A freshly loaded drawable needs bounds before the overlay can draw it.
						markerPoi.setBounds(0, 0, markerPoi.getIntrinsicWidth(),
								markerPoi.getIntrinsicHeight());
						myItemizedOverlay = new MyItemizedOverlayPoi(markerPoi,
								ShowAddressMapActivity.this, infoList, mBaiduMap);
						mBaiduMap.getOverlays().add(myItemizedOverlay);
						// Places are always searched around the hotel, so the map returns to zoom
						// 14 centred on it.
						mBaiduMap.getController().setZoom(14);
						setMapCenter();
					}
				} else if (res.getCityListNum() > 0) {
				}
				// Cancels the toast on every success path, even when no places came back.
				mLoadToast.cancel();
			} else {
				mLoadToast.cancel();
				CustomToast.show(ShowAddressMapActivity.this, "抱歉，未找到结果");
			}
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			mLoadToast.cancel();
			clearMapPop();
			if (error == 0 && res != null) {
				// Uses the same first-plan, first-route rule and the same kilometre display as the
				// walking result.
				int distance = res.getPlan(0).getRoute(0).getDistance();
				setHeadTitle("驾车距离约  " + (double)distance / 1000 + "公里");
				mRouteOverlay = new RouteOverlay(
						ShowAddressMapActivity.this, mBaiduMap);
				mRouteOverlay.setData(res.getPlan(0).getRoute(0));
				mBaiduMap.getOverlays().add(mRouteOverlay);
				setMapZoom(distance);
			} else {
				CustomToast.show(ShowAddressMapActivity.this, "抱歉，未找到结果");
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult res, int error) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// Keeps the reverse-geocoded address as the start name for later route searches. A
			// null result leaves the old value unchanged.
			if (res != null) {
				startAddress = res.strAddr;
			}
		}
	};
}
