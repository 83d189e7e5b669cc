/*
 * Shows a city's hotel search results and lets the user re-sort, re-filter, change dates and
 * search by keyword. onCreate reads the city and a HotelFilter from the launching intent, or from
 * URI query parameters. It then builds the views and listeners and calls query(false). query
 * copies mHotelFilter and mHotelSort into a HotelQueryParam for QueryModel, and the answer returns
 * through mQueryListener. That listener picks the normal list, a fallback list or the empty view,
 * and manages the "load more" footer through TAG_ZOOM and isDefault. The sort buttons, the
 * calendar and filter screens and the keyword panel change the shared filter or sort and then
 * query again; the panel is filled from saved history in Sp or from suggestion queries.
 */
package com.quavitia.hotel.activity.result;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavitia.hotel.HomeSubmitLogActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.ShowMapActivity;
import com.quavitia.hotel.SiftListAndAroundActivty;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.adapter.HotelListAdapter;
import com.quavitia.hotel.adapter.ManualKeyListAdapter;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.HotelSort;
import com.quavitia.hotel.bean.client.BaseQueryResult;
import com.quavitia.hotel.bean.client.QueryHotelResult;
import com.quavitia.hotel.bean.client.QuerySuggestResult;
import com.quavitia.hotel.bean.query.HotelQueryParam;
import com.quavitia.hotel.bean.query.QueryListener;
import com.quavitia.hotel.bean.query.QuerySuggestParam;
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
 * 查询结果界面
 */
public class QueryHotelListResultActivity extends HomeSubmitLogActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	/**
	 * Intent extra key under which onItemClick hands the tapped hotel to
	 * QueryHotelDetailsActivity.
	 */
	public static String HOTEL_ITEM = "hotel_item";

	/* finals */
	private static final String FLAG_FROM = "hotel_list";// 用来标记哪个activity启动了详情页
	/**
	 * Both request codes are matched in onActivityResult to tell a calendar result from a filter
	 * result.
	 */
	private static final int REQUEST_CHECKIN_TIME = 2002;// 修改时间的请求码
	private static final int REQUEST_CODE_SIFT = 4001;// 筛选的请求码
	/* core */
	private TheApplication mApplication;
	/**
	 * Every field of the hotel query is read from this object, and the calendar and filter screens
	 * replace it with the filter they return.
	 */
	private HotelFilter mHotelFilter;// 筛选的对象
	/**
	 * Its type string becomes the query order: "" for the recommended order,
	 * "price_asc"/"price_desc" or "praiserate_desc"/"praiserate_asc".
	 */
	private HotelSort mHotelSort;
	private Handler mHandler;
	private QueryModel mQueryModel;
	/**
	 * Latest hotel result, cast from the BaseQueryResult that onQueryEnd receives.
	 */
	private QueryHotelResult mQueryHotelResult;
	private HotelListAdapter mHotelListAdapter;
	/**
	 * Hotels of the latest result; the map button opens ShowMapActivity with this list only when
	 * it is not empty.
	 */
	private ArrayList<Hotel> mHotels;// 查询返回集合
	private ManualKeyListAdapter mKeyListAdapter;
	/**
	 * Scratch list and buffer reused by setKeyMessageOnEdit, which clears both before each
	 * rebuild.
	 */
	private List<String> mStringList;// 关键字集合
	private StringBuffer mStringBuffer;
	private LoadingDialog mLoadingDialog;
	private SclDownloadImageModel mSclDownloadImageModel;
	private LayoutInflater mLif;
	/**
	 * Weekday labels indexed by Calendar.DAY_OF_WEEK minus one in showCalMessage.
	 */
	private String[] week;
	private String mSelectCity;// 筛选的城市
	private LoadImageReceiver mLoadImageReceiver;

	/* temp */
	private boolean SORT_TYPE_FLAG = false;// 排序标识
	private boolean flagPrice = true;// 价格的排序
	private boolean flagPraiserate = true;// 好评率的排序
	/**
	 * Set by onQueryEnd when the result passes requestIs10000, and cleared on the fallback list;
	 * onItemClick uses it to choose which analytics event to log.
	 */
	private boolean isNoResultFlag = false;// 请求码是否为10000
	/**
	 * queryZoom appends the next distance band when this is true, and clears the list and loads
	 * the band fresh when it is false.
	 */
	private boolean isDefault = false;// 推荐排序还是条件排序控制加载更多
	/**
	 * Server-side total from the last result, compared with the adapter count to decide whether
	 * the footer stays.
	 */
	private int mAllHotelCount;// 服务器上的所有酒店数量
	/**
	 * 0 means no distance band is pending; setZoomSort sets 1 to 4, which the footer click turns
	 * into a "lo;hi" zoom on the filter.
	 */
	private int TAG_ZOOM = 0;
	private int SEARCH_HISTORY_OR_SUGGEST = 0;// 手动输入和自动补全的标识,1为自动补全,2为手动输入
	/**
	 * Read from a dimension resource as pixels and then passed through dp2px; after the
	 * search-panel animations it is the height and top margin of the edit layout.
	 */
	private int editHeight;// 搜索框的高度
	/**
	 * Shared by both touch listeners: ACTION_DOWN stores the start point and ACTION_UP the end
	 * point of one gesture.
	 */
	private float startX, startY, endX, endY;

	/* view */
	private RelativeLayout mHeadLayout;
	private RelativeLayout mEditLayout;
	private RelativeLayout mNoHotelLayout;
	private RelativeLayout mMessageAlert;
	private RelativeLayout mClearLayout;
	private RelativeLayout mCancelLayout;
	private RelativeLayout mCalendarLayout;
	private RelativeLayout mAlertDialog;
	private RelativeLayout mSuggestLayout;
	private ScrollView mNoHotelScrollView;
	private ListView mSecondList;
	private EditText mKeyMessage;
	private EditText mSearchEdit;
	private Button mReturnButton;
	private Button mClearButton;
	private Button mStartSearchButton;
	private Button mCancelButton;
	private Button mEnsureButton;
	private Button mShowMap;
	private Button mTeleButton;
	private Button mRecommendButton;
	private Button mPriceButton;
	private Button mPraiseButton;
	private Button mCustomButton;
	private Button mBListMore;
	private TextView mMessageTextView;
	private TextView mTitleText;
	private TextView mDefaultText;
	private TextView mCalCheckin;
	private TextView mCalCheckout;
	private TextView mDaysText;
	private ImageView mPriceImage;
	private ImageView mPraiseImage;
	private ImageView mCustomImage;// 筛选的小箭头
	private ListView mManualInputList;
	private RelativeLayout mBottomLayout;
	private ListView mListView;

	/**
	 * Wraps mListView; pulling it runs an appending query, and it is enabled only while more pages
	 * remain.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Footer view inflated once in initUI, then added or removed by onQueryEnd, setZoomSort and
	 * queryZoom.
	 */
	private View mVLmore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_list_all);
		initData();
		initUI();
		setOnClickListener();
		initBottomBg(mHotelFilter);
		query(false);// 查询
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mApplication = (TheApplication) getApplication();
		mQueryModel = mApplication.getQueryModel();
		week = getResources().getStringArray(R.array.week_items);
		mHandler = new Handler();
		mStringList = new ArrayList<String>();
		mStringBuffer = new StringBuffer();
		// The dimension is read in pixels and then converted by dp2px into the value the
		// animations use.
		editHeight = this.getResources().getDimensionPixelOffset(
				R.dimen.dimen_hide_height);
		editHeight = Tools.dp2px(this, editHeight);
		mKeyListAdapter = new ManualKeyListAdapter(mApplication);
		mHotelListAdapter = new HotelListAdapter(mApplication, this, FLAG_FROM);
		// The activity joins the application's activity list unless its runtime class is
		// QueryHotelActivity.
		List<Activity> mListActivity = mApplication.getActivityList();
		if (!getClass().getName().equals(QueryHotelActivity.class.getName())) {
			mListActivity.add(this);
		}
		mSclDownloadImageModel = mApplication.getDownloadImageModel();
		mLif = LayoutInflater.from(mApplication);
		mHotelSort = new HotelSort();
		// Paired with unregisterReceiver in onDestroy; icon downloads started by checkHotelIcon
		// report back through this receiver.
		mLoadImageReceiver = new LoadImageReceiver();
		registerReceiver(mLoadImageReceiver, new IntentFilter(
				SclDownloadImageModel.BROADCAST_IMAGE_DOWNLOADED_FINISH));

		// Without URI data the city and filter come only from these extras, so a launch without
		// HOTELFILTER_SELECT leaves mHotelFilter null.
		mSelectCity = this.getIntent().getStringExtra(
				QueryHotelActivity.CHECKIN_CITY);// 获取当前的城市名字
		mHotelFilter = this.getIntent().getParcelableExtra(
				QueryHotelActivity.HOTELFILTER_SELECT);// 获取筛选的对象
		// scheme data
		Uri uri = this.getIntent().getData();
		// With URI data, the application paths and client model are set up here before the first
		// query. checkintime and checkouttime are numeric seconds; from a missing or non-numeric
		// value on, the filter keeps the dates it has.
		if (uri != null) {
			if (mHotelFilter == null) {
				mHotelFilter = new HotelFilter();
			}

			mApplication.createPath();
			Tools.set(this);
			mApplication.getClientModel().setSiteRootUrl(this);
			mApplication.getClientModel().initByActivity(this);

			mSelectCity = uri.getQueryParameter("city");
			try {
				mHotelFilter.setCheckInTime(Long.valueOf(uri
						.getQueryParameter("checkintime")));
				mHotelFilter.setCheckOutTime(Long.valueOf(uri
						.getQueryParameter("checkouttime")));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds the layout's views and sets the title and buttons; it uses mLif and mHotelFilter, so
	 * it must run after initData.
	 */
	private void initUI() {
		mCalendarLayout = (RelativeLayout) this
				.findViewById(R.id.change_calander_layout);
		mHeadLayout = (RelativeLayout) this.findViewById(R.id.head_layout);
		mEditLayout = (RelativeLayout) this.findViewById(R.id.layout_include_1);
		mKeyMessage = (EditText) this.findViewById(R.id.edittext_search_other);
		mStartSearchButton = (Button) this.findViewById(R.id.start_button);
		mSuggestLayout = (RelativeLayout) this
				.findViewById(R.id.suggest_layout);
		mManualInputList = (ListView) this
				.findViewById(R.id.manual_input_keylist);
		mSearchEdit = (EditText) this.findViewById(R.id.edittext_search);
		mClearButton = (Button) this.findViewById(R.id.clear_button);
		mClearLayout = (RelativeLayout) this.findViewById(R.id.clear_layout);
		mCancelLayout = (RelativeLayout) this
				.findViewById(R.id.cancel_button_layout);
		mEnsureButton = (Button) this.findViewById(R.id.ensure_button);
		mCancelButton = (Button) this.findViewById(R.id.cancel_button);
		mMessageTextView = (TextView) this.findViewById(R.id.alert_messgee);
		mTitleText = (TextView) this.findViewById(R.id.text_title);
		mReturnButton = (Button) this.findViewById(R.id.return_button);
		mShowMap = (Button) this.findViewById(R.id.left_button);
		mTeleButton = (Button) this.findViewById(R.id.right_button);
		mDefaultText = (TextView) this.findViewById(R.id.default_text);
		mAlertDialog = (RelativeLayout) this
				.findViewById(R.id.alert_delete_layout);
		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.hotel_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mCalCheckin = (TextView) this.findViewById(R.id.calendar_checkin_text);
		mCalCheckout = (TextView) this
				.findViewById(R.id.calendar_checkout_text);
		mDaysText = (TextView) this.findViewById(R.id.days_text);
		mRecommendButton = (Button) this.findViewById(R.id.recomment_button);
		mPriceButton = (Button) this.findViewById(R.id.select_price_button);
		mPraiseButton = (Button) this.findViewById(R.id.select_praise_button);
		mCustomButton = (Button) this.findViewById(R.id.select_custom);
		mPriceImage = (ImageView) this.findViewById(R.id.price_order_iamge);
		mPraiseImage = (ImageView) this.findViewById(R.id.praise_order_iamge);
		mCustomImage = (ImageView) this.findViewById(R.id.select_order_iamge);
		mBottomLayout = (RelativeLayout) this
				.findViewById(R.id.layout_include_bottom);
		mNoHotelScrollView = (ScrollView) this.findViewById(R.id.no_list_scroll);
		mNoHotelLayout = (RelativeLayout) this
				.findViewById(R.id.no_hotel_layout);
		mSecondList = (ListView) this.findViewById(R.id.no_hotel_listview);
		mMessageAlert = (RelativeLayout) this
				.findViewById(R.id.message_alert_layout);
		// The call button sits on the no-hotel screen and is handled in onClick under
		// call_tel_button.
		Button mCallButton = (Button) this.findViewById(R.id.call_tel_button);
		mCallButton.setOnClickListener(this);
		// The "load more" footer is inflated with no parent and is attached to the list only when
		// onQueryEnd or setZoomSort adds it.
		mVLmore = mLif.inflate(R.layout.list_more_view, null);
		mBListMore = (Button) mVLmore.findViewById(R.id.ButtonListMore);

		mTitleText.setText(mSelectCity + "酒店");
		mRecommendButton.setText("酷讯推荐");
		mReturnButton.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.button_return));
		mShowMap.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.button_map));
		mTeleButton.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.button_telphone));
		// Fills the read-only keyword box with the filter's values joined by " + ".
		setKeyMessageOnEdit(mHotelFilter);// 把关键字显示到edit里
	}

	/**
	 * 把监听写到此处
	 */
	private void setOnClickListener() {
		mCancelLayout.setOnClickListener(this);
		mEnsureButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mClearLayout.setOnClickListener(this);
		mClearButton.setOnClickListener(this);
		mStartSearchButton.setOnClickListener(this);
		mAlertDialog.setOnClickListener(this);
		mCalendarLayout.setOnClickListener(this);
		mReturnButton.setOnClickListener(this);
		mTeleButton.setOnClickListener(this);
		mShowMap.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(this);
		mSecondList.setOnItemClickListener(this);
		// The fallback list gets its own touch listener because its swipe test must map points
		// against mSecondList and not mListView.
		mSecondList.setOnTouchListener(secondTouchListener);
		mRecommendButton.setOnClickListener(this);
		mPriceButton.setOnClickListener(this);
		mPraiseButton.setOnClickListener(this);
		mPraiseButton.setOnClickListener(this);
		mCustomButton.setOnClickListener(this);
		mBListMore.setOnClickListener(this);
		mSearchEdit.setOnKeyListener(keyListener);
		mSearchEdit.addTextChangedListener(inputWatcher);
		mManualInputList.setOnItemClickListener(choseItemKeyListener);
		mManualInputList.setOnScrollListener(mManualInputScrollListener);
		mPullToRefreshListView.setOnRefreshListener(refreshMoreListener);
		// The Runnable passed to the dialog stops the running hotel query and finishes the
		// activity.
		mLoadingDialog = new LoadingDialog(this, getResources().getString(
				R.string.loading_data_waite), false, new Runnable() {
			@Override
			public void run() {
				if (mQueryModel != null) {
					mQueryModel.stopQueryHotel();
				}
				QueryHotelListResultActivity.this.finish();
			}
		});
		// Shows the check-in and check-out dates as soon as a filter is present, before any result
		// arrives.
		if (mHotelFilter != null) {
			showCalMessage(mHotelFilter.getCheckInTime(),
					mHotelFilter.getCheckOutTime());
		}
	}

	/**
	 * Swipe detection on the fallback list: when the down and up points map to the same row and
	 * lie more than 50 px apart horizontally, the adapter's notifyView is called for that row. For
	 * example, a down at x=120 and an up at x=40 on row 2 gives 80 > 50, so notifyView(2) runs.
	 * Returning false lets the list still handle clicks and scrolling.
	 */
	private View.OnTouchListener secondTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = event.getX();
				startY = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				endX = event.getX();
				endY = event.getY();
				int positionFirst = mSecondList.pointToPosition((int) startX,
						(int) startY);
				int positionSecond = mSecondList.pointToPosition((int) endX,
						(int) endY);
				if (positionFirst == positionSecond) {
					if (Math.abs(startX - endX) > 50) {
						if (mHotelListAdapter != null) {
							mHotelListAdapter.notifyView(positionFirst);
						}
						if (Tools.UMENG) {
							MobclickAgent.onEvent(
									QueryHotelListResultActivity.this,
									"RESULT-SLIDE");
						}
					}
				}
			}
			return false;
		}
	};

	/******************** --------Override-------************* */
	@Override
	protected void onResume() {
		super.onResume();
		if (Tools.UMENG) {
			MobclickAgent.onEvent(this, "RESULT-IN");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelDialog();
		mQueryModel.stopQuerySuggest();
		mQueryModel.stopQueryHotel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoadImageReceiver);
	}

	/** 查询 */
	private void query(boolean append) {
		mApplication.getClientModel().initByActivity(this);
		HotelQueryParam param = new HotelQueryParam(this);
		param.mAppend = append;// 是否是加载更多查询
		param.mCity = mSelectCity;
		param.mLa = mHotelFilter.getLatitude();
		param.mLo = mHotelFilter.getLongitude();
		param.mLandmark = mHotelFilter.getAreaNameValue();
		param.mKey = mHotelFilter.getKey();
		param.brandId = mHotelFilter.getBrandId();
		param.mCheckinTime = mHotelFilter.getCheckInTime();
		param.mCheckoutTime = mHotelFilter.getCheckOutTime();
		param.mGrade = mHotelFilter.getGrade();
		param.mOrder = mHotelSort.getType();
		param.mHotelType = mHotelFilter.getHoteltype();
		param.mPrice = mHotelFilter.getPrice();
		param.mServings = mHotelFilter.getServings();
		param.location = mHotelFilter.getLocation();// 定位过来的
		param.region = mHotelFilter.getRegion();// 直接点区域过来的
		param.mZoom = mHotelFilter.getZoom();
		param.mHandler = mHandler;
		param.mQueryListener = mQueryListener;
		mQueryModel.queryHotel(param);
	}

	/** 查询返回 */
	private QueryListener mQueryListener = new QueryListener() {
		@Override
		public void onQueryStart() {
			// The map button stays unclickable until a result that shows a list turns it back on.
			mShowMap.setClickable(false);
			mVLmore.setVisibility(View.GONE);
			if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
			if (Tools.UMENG) {
				MobclickAgent.onEventBegin(QueryHotelListResultActivity.this,
						"RESULT-REQUESTTIME");
			}
		}

		@Override
		public void onQueryError(String code) {
			cancelDialog();
			// Code "20000" sends the same query again, appending when the adapter already holds
			// rows and starting fresh when it is empty.
			if ("20000".equals(code)) {
				query(mHotelListAdapter.getCount() == 0 ? false : true);
			} else if ("10002".equals(code) || "10003".equals(code)) {
				CustomToast.show(
						QueryHotelListResultActivity.this,
						QueryHotelListResultActivity.this.getResources()
								.getString(R.string.network_timeout));
				noResult();
			} else if ("10006".equals(code)) {
				CustomToast.show(
						QueryHotelListResultActivity.this,
						QueryHotelListResultActivity.this.getResources()
								.getString(R.string.error_parameter));
			}
		}

		@Override
		public void onQueryCanceled() {
			cancelDialog();
		}

		@Override
		public void onQueryEnd(BaseQueryResult result) {
			if (Tools.UMENG) {
				MobclickAgent.onEventEnd(QueryHotelListResultActivity.this,
						"RESULT-REQUESTTIME");
			}
			mPullToRefreshListView.onRefreshComplete();
			cancelDialog();
			if (result != null) {
				mQueryHotelResult = (QueryHotelResult) result;
				if (mQueryHotelResult != null) {
					// A stored first-show value of 2 shows the tip overlay once; storing 3 keeps
					// it from showing again.
					if (Sp.getIsFirstShow() == 2) {
						mAlertDialog.setVisibility(View.VISIBLE);
						Sp.putFirstShow(3);
					}
					mShowMap.setVisibility(View.VISIBLE);
					mHotels = (ArrayList<Hotel>) mQueryHotelResult.getHotels();
					if (mHotels != null && mHotels.size() > 0) {
						checkHotelIcon(mHotels);
					}
					mAllHotelCount = mQueryHotelResult.getAllCount();
					// The adapter receives the new hotels together with the sort flag and the
					// filter.
					mHotelListAdapter.setItems(mHotels, SORT_TYPE_FLAG,
							mHotelFilter);
					// Normal result: the main list and the bottom sort bar are shown and the
					// fallback views are hidden.
					if (result.requestIs10000()) {
						isNoResultFlag = true;
						mNoHotelScrollView.setVisibility(View.GONE);
						mNoHotelLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mBottomLayout.setVisibility(View.VISIBLE);
						mListView.setFocusable(true);
						mListView.setFocusableInTouchMode(true);
						mVLmore.setVisibility(View.VISIBLE);
						mShowMap.setClickable(true);
						int count = mHotelListAdapter.getCount();

						// Taking PAGE_COUNT as 20 for the example: with 55 on the server and 20
						// loaded, the first branch adds the "加载更多" footer and enables pull
						// refresh. With 8 of 8, the second branch removes the footer and turns
						// refresh off. With 55 of 55, neither matches, so the third branch asks
						// setZoomSort about the next distance band.
						if (count < mAllHotelCount && mAllHotelCount > QueryModel.PAGE_COUNT) {
							if (mListView.getFooterViewsCount() <= 0) {
								isDefault = true;
								mListView.addFooterView(mVLmore);
							}
							mBListMore.setText("加载更多");
							enableRefresh();
						} else if (count == mAllHotelCount
								&& mAllHotelCount < QueryModel.PAGE_COUNT) {
							if (mListView.getFooterViewsCount() > 0) {
								mListView.removeFooterView(mVLmore);
							}
							stopRefresh();
						} else {
							if (mAllHotelCount > QueryModel.PAGE_COUNT
									&& mListView.getFooterViewsCount() >= 0) {
								isDefault = false;
								setZoomSort(mQueryHotelResult.getZoom());
							}
							stopRefresh();
						}
						mListView.setAdapter(mHotelListAdapter);
						// Scrolls to the first row of the newest page: 40 rows with a page of 20
						// selects row 20, and a first page of 20 selects row 0.
						mListView.setSelection(count - QueryModel.PAGE_COUNT);
					} else if (result.requestIs10001()) {
						isNoResultFlag = false;
						mNoHotelScrollView.setVisibility(View.VISIBLE);
						mNoHotelLayout.setVisibility(View.VISIBLE);
						mMessageAlert.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						mBottomLayout.setVisibility(View.GONE);
						mSecondList.setVisibility(View.VISIBLE);
						mSecondList.setFocusable(true);
						mSecondList.setFocusableInTouchMode(true);
						mVLmore.setVisibility(View.GONE);
						mShowMap.setClickable(true);
						mSecondList.setAdapter(mHotelListAdapter);
					} else {
						noResult();
					}
				} else {
					noResult();
				}
				// An empty adapter after any outcome hides the default text and the map button.
				if (mHotelListAdapter != null
						&& mHotelListAdapter.getCount() == 0) {
					mDefaultText.setVisibility(View.GONE);
					mShowMap.setVisibility(View.INVISIBLE);
				}
				sortBgIsHighLight();
			} else {
				noResult();
			}
		}
	};

	/** 查询没有结果的显示 */
	private void noResult() {
		mNoHotelLayout.setVisibility(View.VISIBLE);
		mNoHotelScrollView.setVisibility(View.VISIBLE);
		mMessageAlert.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mShowMap.setVisibility(View.INVISIBLE);
		// 友盟
		if (Tools.UMENG) {
			MobclickAgent.onEvent(QueryHotelListResultActivity.this,
					"RESULT-NOLIST");
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param zoom 列表zoom
	 * */
	protected void setZoomSort(int zoom) {
		// Zoom 0 or 5 has no further band: the last page is in, so the footer goes. Zoom 1–4 set the footer label and TAG_ZOOM, which the
		// footer's click handler turns into a "lo;hi" kilometre range. Any other value adds the
		// footer without changing the label or TAG_ZOOM.
		if (zoom == 0 || zoom == 5) {
			mListView.removeFooterView(mVLmore);
		} else {
			if (zoom == 1) {
				mBListMore.setText("查看1-3公里数据");
				TAG_ZOOM = 1;
			} else if (zoom == 2) {
				mBListMore.setText("查看2-4公里数据");
				TAG_ZOOM = 2;
			} else if (zoom == 3) {
				mBListMore.setText("查看3-5公里数据");
				TAG_ZOOM = 3;
			} else if (zoom == 4) {
				mBListMore.setText("查看4-5公里数据");
				TAG_ZOOM = 4;
			}
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mVLmore);
			}
		}
	}

	/** 下载酒店Icon */
	private void checkHotelIcon(List<Hotel> items) {
		for (int i = 0; i < items.size(); i++) {
			Hotel h = items.get(i);
			if (!Tools.isEmpty(h.getImageName())) {
				String name = h.getImageName();
				if (SclTools.isEmpty(mApplication.getIconsPath())) {
					mApplication.createPath();
				}
				File file = new File(mApplication.getIconsPath(), name);
				if (!file.exists() && !SclTools.isEmpty(mApplication.getIconsPath())
						&& !SclTools.isEmpty(h.getImage())) {
					SclDownloadImageModel.Image mInfo = new SclDownloadImageModel.Image();
                    mInfo.mFlag = LoadImageReceiver.HOTEL_ICON_FLAG;
                    mInfo.mName = name;
                    mInfo.mUrl = h.getImage();
                    mInfo.mPath = mApplication.getIconsPath();
                    mSclDownloadImageModel.appendImage(mInfo);
				}
			}
		}
	}

	/** 模型加载广播 */
	private class LoadImageReceiver extends BroadcastReceiver {
        public static final String HOTEL_ICON_FLAG = "hotel_icon_flag";
        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra(SclDownloadImageModel.EXTRA_IMAGE_FLAG);
            if (HOTEL_ICON_FLAG.equals(flag)) {
                mHotelListAdapter.notifyDataSetChanged();
            }
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mHotelListAdapter != null) {
			Intent intent = new Intent(this, QueryHotelDetailsActivity.class);
			intent.putExtra(HOTEL_ITEM, mHotelListAdapter.getItem(position));
			intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
			startActivity(intent);
			if (isNoResultFlag) {
				if (Tools.UMENG) {
					MobclickAgent.onEvent(QueryHotelListResultActivity.this,
							"RESULT-DETAIL");
				}
			} else {
				if (Tools.UMENG) {
					MobclickAgent.onEvent(QueryHotelListResultActivity.this,
							"RESULT-NOLISTDETAIL");
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			endX = event.getX();
			endY = event.getY();
			int positionFirst = mListView.pointToPosition((int) startX,
					(int) startY);
			int positionSecond = mListView.pointToPosition((int) endX,
					(int) endY);
			if (positionFirst == positionSecond) {
				if (Math.abs(startX - endX) > 50) {
					if (mHotelListAdapter != null) {
						mHotelListAdapter.notifyView(positionFirst);
					}
					if (Tools.UMENG) {
						MobclickAgent.onEvent(QueryHotelListResultActivity.this,
								"RESULT-SLIDE");
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_button:
			finish();
			break;
		case R.id.left_button:
			// The map opens only when the last result held hotels; it receives the list, the title
			// and the filter.
			if (mHotels != null && mHotels.size() > 0) {
				Intent intent = new Intent(this, ShowMapActivity.class);
				intent.putParcelableArrayListExtra(ShowMapActivity.HOTEL_LIST, mHotels);
				intent.putExtra(ShowMapActivity.FLAG_FROM, "list");
				intent.putExtra(ShowMapActivity.TITLE_NAME, mTitleText.getText().toString());
				intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT,
						mHotelFilter);
				startActivity(intent);
				if (Tools.UMENG) {
					MobclickAgent.onEvent(QueryHotelListResultActivity.this,
							"RESULT-MAP");
				}
			}
			break;
		case R.id.right_button:
			// Calls the default number from Sp only when one is stored; the analytics event is
			// logged either way.
			String telNumber = Sp.getDefaultTel();
			if (!SclTools.isEmpty(telNumber)) {
				CallTelNumber callTelNumber = new CallTelNumber(this, mHandler);
				callTelNumber.callTel(telNumber);
			}
			if (Tools.UMENG) {
				MobclickAgent.onEvent(QueryHotelListResultActivity.this,
						"RESULT-RIGHT-CALL");
			}
			break;
		case R.id.change_calander_layout:
			Intent calendarIntent = new Intent(this, SclCalendarActivity.class);
			calendarIntent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT,
					mHotelFilter);
			// The calendar returns a new filter, which onActivityResult handles under
			// REQUEST_CHECKIN_TIME.
			startActivityForResult(calendarIntent, REQUEST_CHECKIN_TIME);
			if (Tools.UMENG) {
				MobclickAgent.onEvent(QueryHotelListResultActivity.this,
						"RESULT-CALENDAR");
			}
			break;
		case R.id.alert_delete_layout:
			mAlertDialog.setVisibility(View.GONE);
			break;
		case R.id.ButtonListMore:
			// TAG_ZOOM picks the distance range stored on the filter before queryZoom runs, which
			// sends the query. Without a band the next page is appended.
			if (mHotelFilter != null && TAG_ZOOM != 0) {
				if (TAG_ZOOM == 1) {
					mHotelFilter.setZoom("1;3");
					queryZoom();
				} else if (TAG_ZOOM == 2) {
					mHotelFilter.setZoom("2;4");
					queryZoom();
				} else if (TAG_ZOOM == 3) {
					mHotelFilter.setZoom("3;5");
					queryZoom();
				} else if (TAG_ZOOM == 4) {
					mHotelFilter.setZoom("4;5");
					queryZoom();
				}
			} else {
				query(true);
			}
			break;
		// Recommended order: the sort type and zoom are emptied and a fresh query runs; TAG_ZOOM
		// and isDefault keep their values.
		case R.id.recomment_button:// 酷讯推荐
			initButtonBg();
			sortBgIsHighLight();
			mRecommendButton
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.bottom_selected_bg));
			mHotelSort.setType("");
			SORT_TYPE_FLAG = false;
			mHotelFilter.setZoom("");
			query(false);
			break;
		case R.id.select_price_button:// 价格排序
			initButtonBg();
			sortBgIsHighLight();
			mPriceButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bottom_selected_bg));
			// The price order toggles on each tap: the first tap sorts ascending and the next tap
			// descending.
			if (flagPrice) {
				mPriceImage.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.order_up));
				mHotelSort.setType("price_asc");
				flagPrice = false;
			} else {
				mPriceImage.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.order_down_ext));
				mHotelSort.setType("price_desc");
				flagPrice = true;
			}
			SORT_TYPE_FLAG = false;
			if (Tools.UMENG) {
				MobclickAgent.onEvent(QueryHotelListResultActivity.this,
						"RESULT-PRICE");
			}
			// Choosing a sort drops any band picked earlier and restarts from zoom "0;1".
			// isDefault is set so later band loads append.
			TAG_ZOOM = 0;
			refreshAdapter();
			mHotelFilter.setZoom("0;1");
			isDefault = true;
			query(false);
			break;
		case R.id.select_praise_button:// 好评率排序
			initButtonBg();
			sortBgIsHighLight();
			mPraiseButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bottom_selected_bg));
			// The praise order toggles the other way round: the first tap sorts descending and the
			// next tap ascending.
			if (flagPraiserate) {
				mPraiseImage.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.order_down_ext));
				mHotelSort.setType("praiserate_desc");
				flagPraiserate = false;
			} else {
				mPraiseImage.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.order_up));
				mHotelSort.setType("praiserate_asc");
				flagPraiserate = true;
			}
			// Only this sort marks the adapter with SORT_TYPE_FLAG true.
			SORT_TYPE_FLAG = true;
			if (Tools.UMENG) {
				MobclickAgent.onEvent(QueryHotelListResultActivity.this,
						"RESULT-PRAISE");
			}
			TAG_ZOOM = 0;
			refreshAdapter();
			isDefault = true;
			mHotelFilter.setZoom("0;1");
			query(false);
			break;
		case R.id.select_custom:// 自定义排序
			// Opens the filter screen with the city and current filter; its answer arrives under
			// REQUEST_CODE_SIFT.
			Intent keyIntent = new Intent(this, SiftListAndAroundActivty.class);
			keyIntent.putExtra(SiftListAndAroundActivty.FLAG_PAGE, FLAG_FROM);
			keyIntent.putExtra(SiftListAndAroundActivty.CHECKIN_CITY, mSelectCity);
			keyIntent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT,
					mHotelFilter);
			startActivityForResult(keyIntent, REQUEST_CODE_SIFT);
			if (Tools.UMENG) {
				MobclickAgent.onEvent(QueryHotelListResultActivity.this,
						"RESULT-SELECT");
			}
			break;
		case R.id.cancel_button:
			lostFocus();
			break;
		// Tapping the clear area or the cancel area forwards the click to the clear button or the
		// ensure button.
		case R.id.clear_layout:
			mClearButton.performClick();
			break;
		case R.id.cancel_button_layout:
			mEnsureButton.performClick();
			break;
		case R.id.clear_button:
			mSearchEdit.setText("");
			break;
		case R.id.ensure_button:
			// Stores the trimmed text in the keyword history and then runs the keyword search.
			String mString = mSearchEdit.getText().toString().trim();
			saveInputKey(mString);
			ensureSearchKey(mString);
			break;
		case R.id.start_button:
			obtainFocus();
			break;
		case R.id.call_tel_button:
			String number = Sp.getDefaultTel();
			if (!SclTools.isEmpty(number)) {
				CallTelNumber callTelNumber = new CallTelNumber(this, mHandler);
				callTelNumber.callTel(number);
			}
			if (Tools.UMENG) {
				MobclickAgent.onEvent(QueryHotelListResultActivity.this,
						"RESULT-NOLISTCALL");
			}
			break;
		default:
			break;
		}
	}

	/** 改变筛选后的小箭头颜色 */
	private void sortBgIsHighLight() {
		if (!mHotelFilter.isHasParam()) {
			mCustomImage.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.order_filter_up));
		} else {
			mCustomImage.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.order_filter_down));
		}
	}

	/** 加载更多 */
	private void queryZoom() {
		// The footer is dropped before the query; onQueryEnd or setZoomSort adds it back if more
		// data remains.
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mVLmore);
		}
		// isDefault true appends the next band to the rows already shown. Otherwise the list is
		// cleared and the band is loaded as a fresh result.
		if (isDefault) {
			query(true);
		} else {
			if (mHotelListAdapter != null) {
				mHotelListAdapter.clear();
			}
			query(false);
		}
	}

	/** 刷新数据 */
	private void refreshAdapter() {
		if (mHotelListAdapter != null && mHotelListAdapter.getCount() > 0) {
			mHotelListAdapter.clear();
		}
		mListView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CHECKIN_TIME:// 日历返回
			if (resultCode == SclCalendarActivity.RESULT_CALENDAR) {
				if (data != null) {
					mHotelFilter = data
							.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
					// RETURN_FLAG true means the dates changed, so the list is cleared and queried
					// again; false only refreshes the date labels.
					boolean flag = data.getBooleanExtra(SclCalendarActivity.RETURN_FLAG, false);
					if (mHotelFilter != null) {
						showCalMessage(mHotelFilter.getCheckInTime(),
								mHotelFilter.getCheckOutTime());
						if (flag) {
							refreshAdapter();
							query(false);
						}
					}
				}
			}
			break;
		case REQUEST_CODE_SIFT:// 筛选的返回
			if (resultCode == SiftListAndAroundActivty.RESULTCODE_RETURN) {
				if (data != null) {
					mHotelFilter = data
							.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
					boolean flag = data.getBooleanExtra(
							SiftListAndAroundActivty.IS_CHANGE_SHAIXUANBG, false);
					// A changed filter resets the sort to recommended and clears the zoom, then
					// resets the sort bar and the keyword box before querying again.
					if (flag) {
						refreshAdapter();
						mHotelSort.setType("");
						SORT_TYPE_FLAG = false;
						mHotelFilter.setZoom("");
						initBottomBg(mHotelFilter);
						setKeyMessageOnEdit(mHotelFilter);
						query(false);
					}
				}
			}
			break;
		}
	}

	/**
	 * 使下拉刷新有用
	 */
	private void enableRefresh() {
		mPullToRefreshListView.setPullToRefreshEnabled(true);
	}

	/**
	 * 使下拉刷新无用
	 */
	private void stopRefresh() {
		mPullToRefreshListView.setPullToRefreshEnabled(false);
	}

	/**
	 * A pull always asks for the next page, appended to the current rows.
	 */
	private PullToRefreshBase.OnRefreshListener refreshMoreListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			query(true);
		}
	};

	/** 将关键字显示到搜索框 */
	private void setKeyMessageOnEdit(HotelFilter filter) {
		if (mHotelFilter != null) {
			if (mStringList != null && mStringList.size() > 0) {
				mStringList.clear();
			}
			if (mStringBuffer != null && mStringBuffer.length() > 0) {
				mStringBuffer.setLength(0);
			}
			if (!SclTools.isEmpty(mHotelFilter.getKey())
					&& !mHotelFilter.getKey().equals("不限")) {
				mStringList.add(mHotelFilter.getKey());
			}
			if (!SclTools.isEmpty(mHotelFilter.getPriceValue())
					&& !mHotelFilter.getPriceValue().equals("不限")) {
				mStringList.add(mHotelFilter.getPriceValue());
			}
			if (!SclTools.isEmpty(mHotelFilter.getAreaNameValue())
					&& !mHotelFilter.getAreaNameValue().equals("不限")) {
				mStringList.add(mHotelFilter.getAreaNameValue());
			}
			if (!SclTools.isEmpty(mHotelFilter.getGradeValue())
					&& !mHotelFilter.getGradeValue().equals("不限")) {
				mStringList.add(mHotelFilter.getGradeValue());
			}
			if (!SclTools.isEmpty(mHotelFilter.getBrandIdValue())
					&& !mHotelFilter.getBrandIdValue().equals("不限")) {
				mStringList.add(mHotelFilter.getBrandIdValue());
			}
			if (mStringList != null && mStringList.size() > 0) {
				for (int i = 0; i < mStringList.size(); i++) {
					mStringBuffer.append(mStringList.get(i));
					if (i != mStringList.size() - 1) {
						mStringBuffer.append(" + ");
					}
				}
			}
			mKeyMessage
					.setText(!SclTools.isEmpty(mStringBuffer.toString()) ? mStringBuffer
							.toString() : "");
		}
	}

	/** 确定搜索关键字 */
	private void ensureSearchKey(String mString) {
		// The typed keyword replaces the other filter values that clearExceptListKey clears, and
		// the sort is reset. The query is posted 300 ms later, the length of the fade-in in
		// lostFocus.
		setSearchKey(mString);
		lostFocus();
		mHotelFilter.setKey(mString);
		mKeyMessage.setText(mString);
		mHotelFilter.clearExceptListKey();
		mHotelSort.setType("");
		refreshAdapter();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				query(false);
			}
		}, 300);
	}

	/** 获取焦点的动画 */
	private void obtainFocus() {
		mSearchEdit.setText("");
		mSearchEdit.requestFocus();
		Tools.showKeyInput(this, mSearchEdit);
		TranslateAnimation animHead = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animHead.setDuration(300);
		animHead.setInterpolator(new DecelerateInterpolator());
		animHead.setFillEnabled(true);
		animHead.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 0);
				mHeadLayout.setLayoutParams(lp);
			}
		});
		mHeadLayout.setAnimation(animHead);

		TranslateAnimation animEdit = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animEdit.setDuration(300);
		animEdit.setInterpolator(new DecelerateInterpolator());
		animEdit.setFillEnabled(true);
		animEdit.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, editHeight);
				lp.setMargins(0, editHeight, 0, 0);
				mEditLayout.setLayoutParams(lp);
			}
		});
		mEditLayout.setAnimation(animEdit);

		AlphaAnimation searchListAnim = new AlphaAnimation(1.0f, 0.0f);
		searchListAnim.setDuration(300);
		searchListAnim.setInterpolator(new DecelerateInterpolator());
		searchListAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mNoHotelScrollView.setVisibility(View.INVISIBLE);
				mSuggestLayout.setVisibility(View.VISIBLE);
				mCancelLayout.setVisibility(View.VISIBLE);
			}
		});
		mCalendarLayout.startAnimation(searchListAnim);
		mBottomLayout.startAnimation(searchListAnim);
		mPullToRefreshListView.startAnimation(searchListAnim);

		AlphaAnimation manualListAnim = new AlphaAnimation(0.0f, 1.0f);
		manualListAnim.setDuration(300);
		manualListAnim.setInterpolator(new DecelerateInterpolator());
		manualListAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mSuggestLayout.setVisibility(View.VISIBLE);
				mManualInputList.setVisibility(View.VISIBLE);
				mCancelLayout.setVisibility(View.VISIBLE);
			}
		});
		mManualInputList.startAnimation(manualListAnim);
		// The delay equals the 300 ms animations, so the history is loaded and focus requested
		// once the panel is in place.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				setManualStoreData();
				mSearchEdit.requestFocus();
			}
		}, 300);
	}

	/** edit失去焦点的动画 */
	private void lostFocus() {
		// Reverses obtainFocus: the keyboard is hidden, the result views fade back in, and the
		// keyword panel fades out.
		Tools.hideKeyInput(this, mSearchEdit);
		TranslateAnimation animHead = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animHead.setDuration(300);
		animHead.setInterpolator(new DecelerateInterpolator());
		animHead.setFillEnabled(true);
		animHead.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restores the header to editHeight, undoing the zero height set by obtainFocus.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, editHeight);
				mHeadLayout.setLayoutParams(lp);
			}
		});
		mHeadLayout.setAnimation(animHead);
		TranslateAnimation animEdit = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animEdit.setDuration(600);
		animEdit.setInterpolator(new DecelerateInterpolator());
		animEdit.setFillEnabled(true);
		animEdit.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, editHeight);
				lp.setMargins(0, editHeight, 0, 0);
				mEditLayout.setLayoutParams(lp);
			}
		});
		mEditLayout.setAnimation(animEdit);

		AlphaAnimation searchListAnim = new AlphaAnimation(0.0f, 1.0f);
		searchListAnim.setDuration(300);
		searchListAnim.setInterpolator(new DecelerateInterpolator());
		searchListAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.VISIBLE);
				mCalendarLayout.setVisibility(View.VISIBLE);
				mSuggestLayout.setVisibility(View.INVISIBLE);
				mManualInputList.setVisibility(View.INVISIBLE);
			}
		});
		mCalendarLayout.startAnimation(searchListAnim);
		mBottomLayout.startAnimation(searchListAnim);
		mPullToRefreshListView.startAnimation(searchListAnim);
		AlphaAnimation manualListAnim = new AlphaAnimation(1.0f, 0.0f);
		manualListAnim.setDuration(300);
		manualListAnim.setInterpolator(new DecelerateInterpolator());
		manualListAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.VISIBLE);
				mCalendarLayout.setVisibility(View.VISIBLE);
				mSuggestLayout.setVisibility(View.INVISIBLE);
				mManualInputList.setVisibility(View.INVISIBLE);
			}
		});
		mManualInputList.startAnimation(manualListAnim);
		mSuggestLayout.startAnimation(manualListAnim);
	}

	/** 保存确定的关键字 */
	protected void saveInputKey(String mString) {
		if (!SclTools.isEmpty(mString)) {
			List<String> mManualKeyList = Sp.getManualKeyList();
			if (mManualKeyList != null && mManualKeyList.size() > 0) {
				for (int i = 0; i < mManualKeyList.size(); i++) {
					if (mString.equals(mManualKeyList.get(i))) {
						mManualKeyList.remove(i);
					}
				}
			}
			if (mManualKeyList != null && mManualKeyList.size() > 9) {
				mManualKeyList.remove(9);
			}
			mManualKeyList.add(0, mString);
			Sp.putManualKeyList(mManualKeyList);
		}
	}

	/** 将搜索的值赋到关键字框里 */
	private void setSearchKey(String key) {
		// Empty keys leave the box as it is.
		if (!SclTools.isEmpty(key)) {
			mKeyMessage.setText(key);
		}
	}

	/**
	 * Enter is consumed on both down and up so the edit box does not take it as input, but the
	 * search runs only on ACTION_DOWN, so one press searches once; every other key returns false.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean consumed = false;
			int action = event.getAction();
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				consumed = true;
				switch (action) {
				case KeyEvent.ACTION_DOWN:
					String mString = mSearchEdit.getText().toString().trim();
					saveInputKey(mString);
					ensureSearchKey(mString);
					if (Tools.UMENG) {
						MobclickAgent.onEvent(
								QueryHotelListResultActivity.this,
								"SELECT-INPUT");
					}
					break;
				default:
					break;
				}
				break;
			}
			return consumed;
		}
	};

	/** 显示保存的历史关键字 */
	private void setManualStoreData() {
		List<String> mManualList = Sp.getManualKeyList();
		if (mManualList != null && mManualList.size() > 0
				&& mKeyListAdapter != null) {
			mMessageTextView.setVisibility(View.GONE);
			mKeyListAdapter.clear();
			mKeyListAdapter.setItems(mManualList);
			mManualInputList.setAdapter(mKeyListAdapter);
			SEARCH_HISTORY_OR_SUGGEST = 2;
		} else {
			mMessageTextView.setVisibility(View.VISIBLE);
		}
	}

	/** 初始化所有按钮的背景 */
	private void initButtonBg() {
		mRecommendButton.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.bottom_default_bg));
		mPriceButton.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bottom_default_bg));
		mPraiseButton.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bottom_default_bg));
		mCustomButton.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bottom_default_bg));
		mCustomImage.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.order_filter_down));
		mPraiseImage.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.order_down));
		mPriceImage.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.order_down));
	}

	/** 输入关键字后的暗示，用于条目的点击进行判断 */
	private AdapterView.OnItemClickListener choseItemKeyListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mKeyListAdapter != null) {
				String mKey = mKeyListAdapter.getItem(position);
				if (mKey != null) {
					if (SEARCH_HISTORY_OR_SUGGEST == 1) {
						if (Tools.UMENG) {
							MobclickAgent.onEvent(
									QueryHotelListResultActivity.this,
									"SELECT-SUGGESTION");
						}
					} else if (SEARCH_HISTORY_OR_SUGGEST == 2) {
						if (Tools.UMENG) {
							MobclickAgent.onEvent(
									QueryHotelListResultActivity.this,
									"SELECT-HISTORY");
						}
					}
					saveInputKey(mKey);
					ensureSearchKey(mKey);
				}
			}
		}
	};

	/** 搜索框输入内容后去拿到智能提示 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence str, int start, int before, int count) {
			if (!SclTools.isEmpty(str.toString().trim())) {
				mClearLayout.setVisibility(View.VISIBLE);
				querySuggest(str.toString());
			} else {
				setManualStoreData();
				mClearLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/** 智能检索查询 */
	protected void querySuggest(String str) {
		if (!SclTools.isEmpty(str)) {
			if (!SclTools.isEmpty(mSelectCity)) {
				QuerySuggestParam param = new QuerySuggestParam(
						QueryHotelListResultActivity.this);
				param.mCity = mSelectCity;
				param.mKey = str;
				param.mHandler = mHandler;
				param.mQueryListener = mQuerySuggestListener;
				mQueryModel.querySuggestDetail(param);
			}
		}
	}

	/** 智能检索返回 */
	private QueryListener mQuerySuggestListener = new QueryListener() {
		@Override
		public void onQueryStart() {
		}

		@Override
		public void onQueryError(String code) {

		}

		@Override
		public void onQueryCanceled() {
		}

		@Override
		public void onQueryEnd(BaseQueryResult result) {
			if (result != null) {
				QuerySuggestResult mQuerySuggestResult = (QuerySuggestResult) result;
				if (mQuerySuggestResult != null
						&& mQuerySuggestResult.getApiCode().equals("10000")) {
					List<String> mList = mQuerySuggestResult.getSuggestList();
					if (mList != null && mList.size() > 0
							&& mKeyListAdapter != null) {
						mMessageTextView.setVisibility(View.GONE);
						mKeyListAdapter.setItems(mList);
						mManualInputList.setAdapter(mKeyListAdapter);
						SEARCH_HISTORY_OR_SUGGEST = 1;
					}
				}
			}
		}
	};

	/** 焦点false的监听 */
	private AbsListView.OnScrollListener mManualInputScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				Tools.hideKeyInput(QueryHotelListResultActivity.this,
						mSearchEdit);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/** 取消查询loading */
	private void cancelDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog.cancel();
		}
	}

	/**
	 * 根据筛选条件初始化底部按钮的背景
	 * 
	 * @param mHotelFilter
	 *            筛选的对象
	 */
	private void initBottomBg(HotelFilter mHotelFilter) {
		if (mHotelFilter != null) {
			if (!mHotelFilter.isHasParam()) {
				initButtonBg();
				mRecommendButton.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.bottom_selected_bg));
				mCustomImage.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.order_filter_up));
			} else {
				initButtonBg();
				mRecommendButton.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.bottom_selected_bg));
			}
		}
	}

	/**
	 * 显示入离店时间
	 * 
	 * @param checkinTime
	 *            入住时间
	 * @param checkoutTime
	 *            离店时间
	 */
	private void showCalMessage(long checkinTime, long checkoutTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(checkinTime * 1000);
		int monthIn = calendar.get(Calendar.MONTH);
		int dayIn = calendar.get(Calendar.DATE);
		int weekIn = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.setTimeInMillis(checkoutTime * 1000);
		int monthOut = calendar.get(Calendar.MONTH);
		int dayOut = calendar.get(Calendar.DATE);
		int weekOut = calendar.get(Calendar.DAY_OF_WEEK);
		mCalCheckin.setText((monthIn + 1) + "月" + dayIn + "  "
				+ week[weekIn - 1]);
		mCalCheckout.setText((monthOut + 1) + "月" + dayOut + "  "
				+ week[weekOut - 1]);
		mDaysText.setText((checkoutTime - checkinTime) / (60 * 60 * 24) + "晚");
	}
}
