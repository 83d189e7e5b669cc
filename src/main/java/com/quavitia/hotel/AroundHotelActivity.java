/*
 * Shows a list of hotels near the latitude and longitude passed in the launching intent, with stay
 * dates, a distance popup, price and rating sort toggles and a filter screen. onCreate reads the
 * intent into a HotelFilter, builds the views and sends the first request. Every request goes
 * through query(), which copies mHotelFilter and mHotelSort into a param for the application's
 * QueryModel, along with mHandler and mQueryListener. onQueryEnd switches between the list and the
 * empty layout, manages the "more" footer and pull-to-refresh, and queues icon downloads;
 * LoadImageReceiver redraws the list when those downloads finish. The calendar, filter and map
 * screens each return a replacement HotelFilter in onActivityResult, which may send a new query.
 */
package com.quavitia.hotel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavitia.hotel.activity.result.QueryHotelDetailsActivity;
import com.quavitia.hotel.activity.result.QueryHotelListResultActivity;
import com.quavitia.hotel.adapter.HotelListAdapter;
import com.quavitia.hotel.adapter.KilometerAdapter;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.HotelSort;
import com.quavitia.hotel.bean.KiloMeter;
import com.quavitia.hotel.bean.client.BaseQueryResult;
import com.quavitia.hotel.bean.client.QueryHotelWithLocationResult;
import com.quavitia.hotel.bean.query.HotelQueryWithLocationParam;
import com.quavitia.hotel.bean.query.QueryListener;
import com.quavitia.hotel.calendar.SclCalendarActivity;
import com.quavitia.hotel.custom.CustomToast;
import com.quavitia.hotel.dialog.CallTelNumber;
import com.quavitia.hotel.dialog.LoadingDialog;
import com.quavitia.hotel.model.QueryModel;
import com.quavitia.hotel.pulltorefresh.PullToRefreshBase;
import com.quavitia.hotel.pulltorefresh.PullToRefreshListView;
import com.quavitia.hotel.util.Sp;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.image.SclDownloadImageModel;
import com.dalritec.libs.util.SclTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 附近酒店
 * 
 */
public class AroundHotelActivity extends HomeSubmitLogActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * apart replies from the filter, calendar and map screens.
	 */
	private static final int REQUESTCODE_AROUND = 3001;//筛选跳转
	private static final int REQUESTCODE_CHECK_TIME = 2004;//日历跳转
	private static final int REQUESTCODE_LOCATION = 3333;//位置跳转 
	/**
	 * Tag given to the HotelListAdapter constructor to mark this screen as the source of the list.
	 */
	private static final String FLAG_FROM = "hotel_around";
	/**
	 * Intent extra keys read in initData; the same keys carry the origin coordinates when the map
	 * screen is launched.
	 */
	public static final String LATITUDE_LOCATION = "latitude_location";
	public static final String LONGITUDE_LOCATION = "longitude_location";
	public static final String TIME_CHECKIN = "time_checkin";
	public static final String TIME_CHECKOUT = "time_checkout";

	private RelativeLayout mButtonLayout, mAlertDialog, mCalLayout, mNoLayout;
	private TextView mDaysText, mTitleText, mCheckOutTime, mCheckInTime;
	private ScrollView mNoHotelScrollView;
	private Button mReturnButton, mTeleButton, mShowMap, mDistanceButton, mPriceButton, mPraiseButton, mCallButton,
			mCustomButton;
	/**
	 * Built once in initUI, then added to or removed from mListView in onQueryEnd depending on
	 * whether more results remain.
	 */
	private View mVLmore;// 脚布局
	private LoadingDialog mLoadingDialog;
	private ImageView mPriceImage, mPraiseImage, mCustomImage;// 分别存放价钱、好评、自定义的倒三角
	private PopupWindow mPopView;// 公里列表显示
	private ListView mListView, mPopListView;
	private HotelListAdapter mHotelListAdapter;
	private QueryHotelWithLocationResult withLocationResult;
	private LoadImageReceiver mLoadImageReceiver;
	private KilometerAdapter mKilometerAdapter;// 公里列表绑定
	/**
	 * Holds the list from the last successful query or from the map screen's reply; the map button
	 * opens the map only when this list is non-empty.
	 */
	private ArrayList<Hotel> hotelList;
	private HotelFilter mHotelFilter;
	private HotelSort mHotelSort;
	private String[] week;
	private int mAllHotelCount;// 返回的总条数
	private boolean sortedByPraise = false; // 是否为好评排序
	/**
	 * Never changed in this class, so every successful query lets the server's zoom reselect the
	 * distance popup row.
	 */
	private boolean isKilometerPop = true;
	private float startX, startY, endX, endY;// 用于滑动事件
	/**
	 * Both flags start true, so the first price tap sorts ascending and the first rating tap sorts
	 * descending.
	 */
	private boolean flagPrice = true, flagPraiserate = true;// 排序方向切换标记
	private String mLocationCity;// 城市名字
	private double mLatitude, mLongitude;
	/**
	 * Only query() reads and writes this field; the value 1 means this instance has not sent a
	 * query yet.
	 */
	private int FIRST_ZOOM = 1;
	private QueryModel mQueryModel;
	private TheApplication mApplication;
	private Handler mHandler;
	private SclDownloadImageModel mSclDownloadImageModel;
	private PullToRefreshListView mPullToRefreshListView;
	private Button mBListMore;

	/* 网络请求相关回调 **/
	private QueryListener mQueryListener = new QueryListener() {

		// Hides the footer while a request runs so its "more" button cannot be tapped mid-request,
		// and shows the loading dialog only if it is not already showing.
		public void onQueryStart() {
			mVLmore.setVisibility(View.GONE);
			if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
			// Starts a timed analytics event that onQueryEnd closes, so the event spans the
			// request.
			if (Tools.UMENG) {
				MobclickAgent.onEventBegin(AroundHotelActivity.this, "NEARBY-REQUESTTIME");
			}
		}

		public void onQueryEnd(BaseQueryResult result) {
			if (Tools.UMENG) {
				MobclickAgent.onEventEnd(AroundHotelActivity.this, "NEARBY-REQUESTTIME");
			}
			// The dialog and refresh spinner are closed before the result is checked, so they also
			// clear when the result is null or carries another API code.
			cancelDialog();
			mPullToRefreshListView.onRefreshComplete();
			if (result != null) {
				mVLmore.setVisibility(View.VISIBLE);
				withLocationResult = (QueryHotelWithLocationResult) result;
				// Only API code "10000" leads to a shown list; a null result or any other code
				// shows the empty layout through noResult.
				if (withLocationResult != null && withLocationResult.getApiCode().equals("10000")) {
					// The hint overlay appears once: a stored value of 2 makes it visible and is
					// then changed to 3, so later results skip it.
					if (Sp.getIsFirstShow() == 2) {
						mAlertDialog.setVisibility(View.VISIBLE);
						Sp.putFirstShow(3);
					}
					mListView.setVisibility(View.VISIBLE);
					mButtonLayout.setVisibility(View.VISIBLE);
					mNoLayout.setVisibility(View.GONE);
					mShowMap.setVisibility(View.VISIBLE);
					mNoHotelScrollView.setVisibility(View.GONE);
					// The server's zoom reselects the distance popup row; setKilometerPop holds
					// the zoom-to-row ranges.
					int zoom = withLocationResult.getZoom();
					setKilometerPop(zoom, isKilometerPop);
					mAllHotelCount = withLocationResult.getAllCount();
					// Row count before the new items are set, used below to scroll back near where
					// the previous list ended.
					int count = mHotelListAdapter.getCount();
					// Paging example: 20 hotels returned with allCount 45, and 45 above
					// PAGE_COUNT, adds the footer and enables pull-to-refresh. Once every hotel is
					// shown, both are removed. The footer count check keeps the footer from being
					// added twice.
					if (withLocationResult.getHotelList().size() < mAllHotelCount && mAllHotelCount > QueryModel.PAGE_COUNT) {
						if(mListView.getFooterViewsCount() <= 0){
							mListView.addFooterView(mVLmore);
						}
						enableRefresh();
					} else {
						if(mListView.getFooterViewsCount()>0){
							mListView.removeFooterView(mVLmore);
						}
						stopRefresh();
					}
					hotelList = withLocationResult.getHotelList();
					if (hotelList != null && hotelList.size() > 0) {
						// Icons are queued only for hotels whose image file is not already on
						// disk.
						checkHotelIcon(hotelList);
					}
					mHotelListAdapter.setItems(hotelList, sortedByPraise, mHotelFilter);
					mListView.setAdapter(mHotelListAdapter);
					// Moves the selection PAGE_COUNT rows before the old row count, so after an
					// appended page the view stays near the rows the user was reading.
					mListView.setSelection(count-QueryModel.PAGE_COUNT);
				} else{
					noResult();
				}
			} else {
				noResult();
			}
		}

		public void onQueryError(String code) {
			cancelDialog();
			// Code "20000" sends the query again, appending when rows are already shown. "10001"
			// and "10003" show the empty layout, "10002" does the same after a timeout toast,
			// "10006" only shows a toast, and any other code only closes the dialog.
			if ("20000".equals(code)) {
				query(mHotelListAdapter.getCount() != 0);
			} else if ("10001".equals(code) || "10003".equals(code)) {
				noResult();
			} else if("10002".equals(code)){
				CustomToast.show(AroundHotelActivity.this, getResources().getString(R.string.network_timeout));
				noResult();
			}else if("10006".equals(code)){
				CustomToast.show(AroundHotelActivity.this, getResources().getString(R.string.error_parameter));
			}
		}

		public void onQueryCanceled() {
			cancelDialog();
		}
	};
	// 公里
	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
		// The chosen item's value becomes the zoom for later queries and its label goes on the
		// button. The sort type is cleared and a fresh, non-appending query runs. The popup closes
		// even when the adapter is null.
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			if (mKilometerAdapter != null) {// 防止空指针
				if (Tools.UMENG) {
					MobclickAgent.onEvent(AroundHotelActivity.this, "NEARBY-DISTANCE");
				}
				final String zoom = mKilometerAdapter.getItem(position).getValue();
				mDistanceButton.setText(mKilometerAdapter.getItem(position).getKilo());
				mKilometerAdapter.notifyKilo(position,true);
				mHotelSort.setType("");
				mHotelSort.setZoom(zoom);
				sortedByPraise = false;
				query(false);
			}
			dismissPop();
		}
	};
	
	/**
	 * Pull-to-refresh on this list loads the next page by appending; it does not reload from the
	 * start.
	 */
	private PullToRefreshBase.OnRefreshListener refreshMoreListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			query(true);
		}
	};

	/**
	 * initData must run before initUI, because initUI reads the check-in times from mHotelFilter.
	 * initBottomBg needs the buttons that initUI finds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_list_all);
		initData();
		initUI();
		initBottomBg(mHotelFilter);
		setClickListener();
	}

	/**
	 * Missing intent extras default to 0 for the check-in and check-out times and 0.0 for the
	 * coordinates. The times are stored in mHotelFilter for initUI and query() to read.
	 */
	private void initData() {
		mApplication = (TheApplication) getApplication();
		mQueryModel = mApplication.getQueryModel();
		mHotelFilter = new HotelFilter();
		mHotelSort = new HotelSort();
		mHandler = new Handler();
		// Adds this screen to the application's activity list; the name check skips this only when
		// the runtime class is QueryHotelActivity.
		List<Activity> mListActivity = mApplication.getActivityList();
		if (!getClass().getName().equals(QueryHotelActivity.class.getName())) {
			mListActivity.add(this);
		}
		mApplication.getClientModel().initByActivity(this);
		mSclDownloadImageModel = mApplication.getDownloadImageModel();
		week = getResources().getStringArray(R.array.week_items);
		mHotelListAdapter = new HotelListAdapter(mApplication, this, FLAG_FROM);
		mLoadImageReceiver = new LoadImageReceiver();
		// The receiver registered here is unregistered in onDestroy, so it stays active for icon
		// downloads that finish while the screen exists.
		registerReceiver(mLoadImageReceiver, new IntentFilter(SclDownloadImageModel.BROADCAST_IMAGE_DOWNLOADED_FINISH));
		// Distance ascending is the default order until a price, rating, distance or filter choice
		// changes it.
		mHotelSort.setType("distance_asc");
		mLocationCity = this.getIntent().getStringExtra(QueryHotelActivity.CHECKIN_CITY);
		long mCheckinTime = this.getIntent().getLongExtra(TIME_CHECKIN, 0);
		long mCheckoutTime = this.getIntent().getLongExtra(TIME_CHECKOUT, 0);
		mLatitude = this.getIntent().getDoubleExtra(LATITUDE_LOCATION, 0);
		mLongitude = this.getIntent().getDoubleExtra(LONGITUDE_LOCATION, 0);
		// 初始化时间
		mHotelFilter.setCheckInTime(mCheckinTime);
		mHotelFilter.setCheckOutTime(mCheckoutTime);
	}

	private void initUI() {
		findViewById(R.id.layout_include_1).setVisibility(View.GONE);
		mButtonLayout = (RelativeLayout) findViewById(R.id.layout_include_bottom);
		mCalLayout = (RelativeLayout) findViewById(R.id.change_calander_layout);
		mReturnButton = (Button) findViewById(R.id.return_button);
		mTeleButton = (Button) findViewById(R.id.right_button);
		mShowMap = (Button) findViewById(R.id.left_button);
		mTitleText = (TextView) findViewById(R.id.text_title);
		mCheckInTime = (TextView) findViewById(R.id.calendar_checkin_text);
		mCheckOutTime = (TextView) findViewById(R.id.calendar_checkout_text);
		mDaysText = (TextView) findViewById(R.id.days_text);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hotel_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mDistanceButton = (Button) findViewById(R.id.recomment_button);
		mPriceButton = (Button) findViewById(R.id.select_price_button);
		mPraiseButton = (Button) findViewById(R.id.select_praise_button);
		mCustomButton = (Button) findViewById(R.id.select_custom);
		mPriceImage = (ImageView) findViewById(R.id.price_order_iamge);
		mPraiseImage = (ImageView) findViewById(R.id.praise_order_iamge);
		mCustomImage = (ImageView) findViewById(R.id.select_order_iamge);
		mAlertDialog = (RelativeLayout) findViewById(R.id.alert_delete_layout);
		mNoHotelScrollView = (ScrollView) findViewById(R.id.no_list_scroll);
		mNoLayout = (RelativeLayout) findViewById(R.id.no_hotel_layout);
		mCallButton = (Button) findViewById(R.id.call_tel_button);
		mCallButton.setOnClickListener(this);
		// This footer view is reused by every addFooterView and removeFooterView call on the list.
		mVLmore = LayoutInflater.from(mApplication).inflate(R.layout.list_more_view, null);
		mBListMore = (Button)mVLmore.findViewById(R.id.ButtonListMore);
		View view = LayoutInflater.from(this.getApplication()).inflate(R.layout.kilometer_popwindow, null);
		mPopView = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopListView = (ListView) view.findViewById(R.id.pop_listview);
		mKilometerAdapter = new KilometerAdapter(this);
		mPopListView.setAdapter(mKilometerAdapter);
		mPopListView.setItemsCanFocus(false);
		mPopListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// This item listener is replaced by popItemClickListener in setClickListener, which runs
		// later in onCreate.
		mPopListView.setOnItemClickListener(this);
		mPopView.update();
		// The background drawable, outside-touchable and focusable settings together let a tap
		// outside the popup dismiss it.
		mPopView.setBackgroundDrawable(new BitmapDrawable());
		mPopView.setOutsideTouchable(true);
		mPopView.setFocusable(true);
		mTitleText.setText("附近酒店");
		mReturnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_return));
		mTeleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_telphone));
		mShowMap.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_map));
		// The filter was created in initData, so the dates shown here are the intent's check-in
		// and check-out times.
		if (mHotelFilter != null) {
			setCalMessage(mHotelFilter.getCheckInTime(), mHotelFilter.getCheckOutTime());
		}
		mDistanceButton.setText("2公里内");
	}

	/**
	 * Besides wiring listeners, this method finishes onCreate's setup: it copies the coordinates
	 * into the filter and sends the first query, so mLoadingDialog and every view the callbacks
	 * touch must already exist.
	 */
	private void setClickListener() {
		mAlertDialog.setOnClickListener(this);
		mCalLayout.setOnClickListener(this);
		mReturnButton.setOnClickListener(this);
		mTeleButton.setOnClickListener(this);
		mShowMap.setOnClickListener(this);
		mDistanceButton.setOnClickListener(this);
		mPriceButton.setOnClickListener(this);
		mPraiseButton.setOnClickListener(this);
		mCustomButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(this);
		mBListMore.setOnClickListener(this);
		mPopListView.setOnItemClickListener(popItemClickListener);
		mPullToRefreshListView.setOnRefreshListener(refreshMoreListener);
		// Cancelling the loading dialog stops the location query and closes this screen instead of
		// leaving an empty list.
		mLoadingDialog = new LoadingDialog(this, getResources().getString(R.string.loading_data_waite), false,
				new Runnable() {
			public void run() {
				if (mQueryModel != null) {
					mQueryModel.stopQueryWithLocation();
				}
				AroundHotelActivity.this.finish();
			}
		});
		// Coordinates are stored as strings, for example 31.2 becomes "31.2", because query()
		// passes the filter's values directly into the param.
		mHotelFilter.setLatitude("" + mLatitude);
		mHotelFilter.setLongitude("" + mLongitude);
		query(false);
	}

	protected void onResume() {
		super.onResume();
		if (Tools.UMENG) {
			MobclickAgent.onEvent(AroundHotelActivity.this, "NEARBY-IN");
		}
	}

	/**
	 * A running query is stopped and the dialog closed when the screen leaves the foreground.
	 * onResume does not send the query again, so the list keeps whatever had arrived.
	 */
	protected void onPause() {
		super.onPause();
		mQueryModel.stopQueryWithLocation();
		cancelDialog();
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoadImageReceiver);
	}

	/**
	 * 查询 boolean append
	 */
	private void query(boolean append) {
		// Rebinds the client model to this activity before each request, as initData also does.
		mApplication.getClientModel().initByActivity(this);
		// Every field is read from mHotelFilter and mHotelSort at call time, so callers change
		// those first and then call query.
		HotelQueryWithLocationParam param = new HotelQueryWithLocationParam(AroundHotelActivity.this);
		// true asks for the next page (footer button, pull-to-refresh, or a retry when rows are
		// shown); false starts over after a sort, distance, date or filter change.
		param.mAppend = append;
		param.mLa = mHotelFilter.getLatitude();
		param.mLo = mHotelFilter.getLongitude();
		param.brandId = mHotelFilter.getBrandId();
		param.mCheckinTime = mHotelFilter.getCheckInTime();
		param.mCheckoutTime = mHotelFilter.getCheckOutTime();
		param.mGrade = mHotelFilter.getGrade();
		param.mOrder = mHotelSort.getType();
		param.mServings = mHotelFilter.getServings();
		param.mHotelType = mHotelFilter.getHoteltype();
		param.mPrice = mHotelFilter.getPrice();
		// Each screen's first query sends mBta = 1 with no zoom. Its later queries send mBta = 0
		// and the zoom chosen in the distance popup.
		if (FIRST_ZOOM == 1) {
			param.mBta = 1;
			FIRST_ZOOM = 2;
		} else {
			param.mBta = 0;
			param.mZoom = mHotelSort.getZoom();
		}
		param.mHandler = mHandler;
		param.mQueryListener = mQueryListener;
		mQueryModel.queryHotelWithLocation(param);
	}

	/**
	 * Opens the details screen with the tapped hotel and the current filter; the position is
	 * passed directly to the adapter.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mHotelListAdapter != null) {
			Intent intent = new Intent(AroundHotelActivity.this, QueryHotelDetailsActivity.class);
			intent.putExtra(QueryHotelListResultActivity.HOTEL_ITEM, mHotelListAdapter.getItem(position));
			intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
			startActivity(intent);
			if (Tools.UMENG) {
				MobclickAgent.onEvent(this, "NEARBY-DETAIL");
			}
		}

	}

	/**
	 * Maps zoom to popup row: 1–2 to row 0, 3–4 to row 1, 5–6 to row 2, and above 6 to row 3; zero
	 * or negative leaves the selection unchanged. For example, zoom 5 checks row 2. The loop then
	 * puts the label of the last checked row on the distance button.
	 */
	protected void setKilometerPop(int zoom, boolean showKilometerPop) {
		if (showKilometerPop && mKilometerAdapter != null) {
			if (zoom > 0 && zoom <= 2) {
				mKilometerAdapter.notifyKilo(0,true);
			} else if (zoom > 2 && zoom <= 4) {
				mKilometerAdapter.notifyKilo(1,true);
			} else if (zoom > 4 && zoom <= 6) {
				mKilometerAdapter.notifyKilo(2,true);
			} else if (zoom > 6) {
				mKilometerAdapter.notifyKilo(3,true);
			}
			List<KiloMeter> mList = mKilometerAdapter.getList();
			if(mList != null && mList.size()>0){
				for(int i = 0;i<mList.size();i++){
					if(mList.get(i).isChecked()){
						mDistanceButton.setText(mKilometerAdapter.getItem(i).getKilo());
					}
				}
			}
		}
	}

	/**
	 * Replaces the list with the empty layout and hides the sort bar; INVISIBLE keeps the map
	 * button's space in the title bar.
	 */
	protected void noResult() {
		mListView.setVisibility(View.GONE);
		mNoLayout.setVisibility(View.VISIBLE);
		mButtonLayout.setVisibility(View.GONE);
		mNoHotelScrollView.setVisibility(View.VISIBLE);
		mShowMap.setVisibility(View.INVISIBLE);
	}

	/**
	 * 下载酒店图标
	 * 
	 * @param items
	 */
	protected void checkHotelIcon(List<Hotel> items) {
		// For each hotel with an image name, creates the icons folder when its path is empty. A
		// download is queued only when the file is absent and both the folder path and the image
		// URL are non-empty; it carries HOTEL_ICON_FLAG so LoadImageReceiver redraws the list.
		for (int i = 0; i < items.size(); i++) {
			Hotel h = items.get(i);
			if (!Tools.isEmpty(h.getImageName())) {
				String name = h.getImageName();
				if (SclTools.isEmpty(mApplication.getIconsPath()))
					mApplication.createPath();
				File file = new File(mApplication.getIconsPath(), name);
				if (!file.exists()) {
					if (!SclTools.isEmpty(mApplication.getIconsPath()) && !SclTools.isEmpty(h.getImage())) {
						SclDownloadImageModel.Image dimi = new SclDownloadImageModel.Image();
						dimi.mFlag = LoadImageReceiver.HOTEL_ICON_FLAG;
						dimi.mName = name;
						dimi.mUrl = h.getImage();
						dimi.mPath = mApplication.getIconsPath();
						mSclDownloadImageModel.appendImage(dimi);
					}
				}
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.return_button:// 返回
			this.finish();
			break;
		case R.id.left_button:// 跳转地图页
			// The map receives the list, the origin coordinates and the filter; its reply arrives
			// under REQUESTCODE_LOCATION.
			if (hotelList != null && hotelList.size() > 0) {
				Intent intent = new Intent(this, ShowMapActivity.class);
				intent.putParcelableArrayListExtra(ShowMapActivity.HOTEL_LIST, hotelList);
				intent.putExtra(ShowMapActivity.FLAG_FROM, "around");
				intent.putExtra(ShowMapActivity.TITLE_NAME, "附近酒店");
				intent.putExtra(LATITUDE_LOCATION, mLatitude);
				intent.putExtra(LONGITUDE_LOCATION, mLongitude);
				intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
				startActivityForResult(intent, REQUESTCODE_LOCATION);
				if (Tools.UMENG) {
					MobclickAgent.onEvent(this, "NEARBY-MAP");
				}
			}
			break;
		case R.id.right_button:// 请求电话
			// Calls only when a default number is stored; this title-bar button also logs an
			// analytics event, while the call button in the empty layout does not.
			String telNumber = Sp.getDefaultTel();
			if (!SclTools.isEmpty(telNumber)) {
				CallTelNumber callTelNumber = new CallTelNumber(this, mHandler);
				callTelNumber.callTel(telNumber);
			}
			if (Tools.UMENG) {
				MobclickAgent.onEvent(this, "NEARBY-RIGHT-CALL");
			}
			break;
		case R.id.change_calander_layout:// 跳转日历选择
			Intent checkInTime = new Intent(this, SclCalendarActivity.class);
			checkInTime.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
			this.startActivityForResult(checkInTime, REQUESTCODE_CHECK_TIME);
			if (Tools.UMENG) {
				MobclickAgent.onEvent(this, "NEARBY-CALENDAR");
			}
			break;
		case R.id.alert_delete_layout:// 隐藏提示布局
			mAlertDialog.setVisibility(View.GONE);
			break;
		case R.id.ButtonListMore:
			query(true);
			break;
		case R.id.recomment_button:
			// Resets the bottom bar from the filter before highlighting the distance button.
			// BOTTOM|LEFT with a y offset of the button's height places the popup that many pixels
			// above the window's bottom edge.
			initBottomBg(mHotelFilter);
			mDistanceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_selected_bg));
			mPopView.showAtLocation((View) findViewById(R.id.recomment_button), Gravity.BOTTOM | Gravity.LEFT, 0, findViewById(R.id.recomment_button).getHeight());
			break;
		case R.id.select_price_button:
			// Each tap flips direction: price_asc, then price_desc, then ascending again. Old rows
			// are cleared and the list hidden before the new query runs.
			initButtonBg();
			// With no filter options set, the filter arrow is shown pointing up, matching
			// initBottomBg.
			if (!mHotelFilter.isHasParamAround()) {
				mCustomImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_filter_up));
			}
			mPriceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_selected_bg));
			if (flagPrice) {//升序
				mPriceImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_up));
				mHotelSort.setType("price_asc");
				flagPrice = false;
			} else {//降序
				mPriceImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_down_ext));
				mHotelSort.setType("price_desc");
				flagPrice = true;
			}
			sortedByPraise = false;
			if (Tools.UMENG) {
				MobclickAgent.onEvent(this, "NEARBY-PRICE");
			}
			refreshAdapter();
			query(false);
			break;
		case R.id.select_praise_button:
			initButtonBg();
			if (!mHotelFilter.isHasParamAround()) {
				mCustomImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_filter_up));
			}
			mPraiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_selected_bg));
			// Rating starts with praiserate_desc and alternates; sortedByPraise tells the adapter
			// the next list is ordered by rating.
			if (flagPraiserate) {
				mPraiseImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_down_ext));
				mHotelSort.setType("praiserate_desc");
				flagPraiserate = false;
			} else {
				mPraiseImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_up));
				mHotelSort.setType("praiserate_asc");
				flagPraiserate = true;
			}
			sortedByPraise = true;
			if (Tools.UMENG) {
				MobclickAgent.onEvent(this, "NEARBY-PRAISE");
			}
			refreshAdapter();
			query(false);
			break;
		case R.id.select_custom:
			// The filter screen gets the city and the current filter; its reply arrives under
			// REQUESTCODE_AROUND.
			Intent keyIntent = new Intent(AroundHotelActivity.this, SiftListAndAroundActivty.class);
			keyIntent.putExtra(SiftListAndAroundActivty.FLAG_PAGE, "hotel_around");
			keyIntent.putExtra(SiftListAndAroundActivty.CHECKIN_CITY, mLocationCity);
			keyIntent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
			this.startActivityForResult(keyIntent, REQUESTCODE_AROUND);
			if (Tools.UMENG) {
				MobclickAgent.onEvent(this, "NEARBY-SELECT");
			}
			break;
		case R.id.call_tel_button:// 请求电话
			String number = Sp.getDefaultTel();
			if (!SclTools.isEmpty(number)) {
				CallTelNumber callTelNumber = new CallTelNumber(this, mHandler);
				callTelNumber.callTel(number);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empties the adapter only when it has rows, then hides the list. onQueryEnd shows the list
	 * again on a "10000" result; otherwise noResult keeps it hidden.
	 */
	private void refreshAdapter() {
		if (mHotelListAdapter != null && mHotelListAdapter.getCount() > 0) {
			mHotelListAdapter.clear();
		}
		mListView.setVisibility(View.GONE);
	}

	private void dismissPop() {
		if (mPopView.isShowing()) {
			mPopView.dismiss();
		}
	}

	/**
	 * Each branch replaces mHotelFilter with the returned one, so later queries use that screen's
	 * coordinates and dates.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_CHECK_TIME:
			// Dates are redrawn whenever a filter comes back, but the list is queried again only
			// when RETURN_FLAG is true.
			if (resultCode == SclCalendarActivity.RESULT_CALENDAR && data != null) {
				mHotelFilter = data.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
				boolean flag = data.getBooleanExtra(SclCalendarActivity.RETURN_FLAG, false);
				if (mHotelFilter != null) {
					setCalMessage(mHotelFilter.getCheckInTime(), mHotelFilter.getCheckOutTime());
					if (flag) {
						query(false);
					}
				}
			}
			break;
		case REQUESTCODE_AROUND:// 筛选回调
			// Only when IS_CHANGE_SHAIXUANBG is true does this highlight the filter button, clear
			// the sort type and query again. Otherwise the returned filter waits for the next
			// query.
			if (resultCode == SiftListAndAroundActivty.RESULTCODE_RETURN && data != null) {
				mHotelFilter = data.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
				boolean flag = data.getBooleanExtra(SiftListAndAroundActivty.IS_CHANGE_SHAIXUANBG, false);
				if (flag) {
					initButtonBg();
					mCustomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_selected_bg));
					mCustomImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_filter_up));
					mHotelSort.setType("");
					sortedByPraise = false;
					initBottomBg(mHotelFilter);
					query(false);
				}
			}
			break;
		case REQUESTCODE_LOCATION:// 位置回调
			// The map's list is shown as it is, with no query. The zoom defaults to 2, which
			// checks the first distance row. The footer is removed only when fewer than PAGE_COUNT
			// hotels came back.
			if (resultCode == ShowMapActivity.LOCATION_RESULT_CODE && data != null) {
				mHotelFilter = data.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
				mLocationCity = data.getStringExtra(ShowMapActivity.LOCATION_CITY);
				int zoom = data.getIntExtra(ShowMapActivity.LOCATION_ZOOM, 2);
				hotelList = data.getParcelableArrayListExtra(ShowMapActivity.LOCATION_LIST);
				if (hotelList != null && hotelList.size() > 0 && mHotelListAdapter != null && mListView != null) {
					mHotelListAdapter.setItems(hotelList, false, mHotelFilter);
					mHotelListAdapter.setLocation(true);
					mListView.setAdapter(mHotelListAdapter);
					if(hotelList.size() < QueryModel.PAGE_COUNT && mListView.getFooterViewsCount()>0){
						mListView.removeFooterView(mVLmore);
					}
					setKilometerPop(zoom, true);
					checkHotelIcon(hotelList);
				}
			}
			break;
		}
	}

	private void stopRefresh(){
		mPullToRefreshListView.setPullToRefreshEnabled(false);
	}
	
	private void enableRefresh(){
		mPullToRefreshListView.setPullToRefreshEnabled(true);
	}
	
	/**
	 * A horizontal move of more than 50 px that starts and ends on the same row calls notifyView
	 * for that row. Returning false lets the list still scroll and handle clicks.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()== MotionEvent.ACTION_DOWN){
			startX = event.getX();
			startY = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			endX = event.getX();
			endY = event.getY();
			int positionFirst = mListView.pointToPosition((int)startX, (int)startY);
			int positionSecond = mListView.pointToPosition((int)endX, (int)endY);
			if (positionFirst == positionSecond && Math.abs(startX-endX)>50f) {
				if (mHotelListAdapter != null) {
					mHotelListAdapter.notifyView(positionFirst);	
				}
			}
		}
		return false;
	}
	
	/**
	 * 初始化排序按钮背景
	 */
	private void initButtonBg() {
		// Sets all four bottom buttons to the default background and all three arrows to their
		// down images; callers then highlight the chosen control.
		mDistanceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_default_bg));
		mPriceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_default_bg));
		mPraiseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_default_bg));
		mCustomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_default_bg));
		mCustomImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_filter_down));
		mPraiseImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_down));
		mPriceImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_down));
	}

	/**
	 * 是否选中排序
	 * @param mHotelFilter
	 */
	private void initBottomBg(HotelFilter mHotelFilter) {
		// A null filter leaves the bar unchanged. Without filter options the filter arrow is shown
		// pointing up; with them the distance button is highlighted.
		if (mHotelFilter != null) {
			if (!(mHotelFilter.isHasParamAround())) {
				initButtonBg();
				mCustomImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_filter_up));
			} else {
				initButtonBg();
				mDistanceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_selected_bg));
			}
		}
	}

	/**
	 * Does nothing when the dialog is null or already hidden, so the query callbacks and onPause
	 * can all call it.
	 */
	private void cancelDialog(){
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog.cancel();
		}
	}

	/**
	 * Times are epoch seconds, multiplied by 1000 for Calendar. MONTH is zero-based, hence the +1.
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so week[weekIn - 1] indexes 0 to 6. Nights are whole
	 * days: 86400 and 259200 differ by 172800 seconds, giving 2 nights.
	 */
	private void setCalMessage(long checkInTime, long checkOutTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(checkInTime * 1000);
		int monthIn = calendar.get(Calendar.MONTH);
		int dayIn = calendar.get(Calendar.DAY_OF_MONTH);
		int weekIn = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.setTimeInMillis(checkOutTime * 1000);
		int monthOut = calendar.get(Calendar.MONTH);
		int dayOut = calendar.get(Calendar.DAY_OF_MONTH);
		int weekOut = calendar.get(Calendar.DAY_OF_WEEK);
		mCheckInTime.setText((monthIn + 1) + "月" + dayIn + "  " + week[weekIn - 1]);
		mCheckOutTime.setText((monthOut + 1) + "月" + dayOut + "  " + week[weekOut - 1]);
		mDaysText.setText(((checkOutTime - checkInTime) / (24 * 60 * 60)) + "晚");
	}

	/**
	 * 下载图片广播
	 */
	private class LoadImageReceiver extends BroadcastReceiver {
		/**
		 * Attached to every icon download queued in checkHotelIcon, so this receiver ignores
		 * downloads that carry other flags.
		 */
		public static final String HOTEL_ICON_FLAG = "hotel_icon_flag";

		/**
		 * Redraws all rows so newly saved icons appear; it does not check which hotel's icon
		 * finished.
		 */
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getStringExtra(SclDownloadImageModel.EXTRA_IMAGE_FLAG);
			if (HOTEL_ICON_FLAG.equals(flag)) {
				mHotelListAdapter.notifyDataSetChanged();
			}
		}
	}
}
