/*
 * Shows a hotel-search filter screen where the user picks price, star grade, brand, area and
 * facility options, each in its own chooser activity, and then returns the edited HotelFilter to
 * the caller. On create, the option lists come from LandmarkSp if they were stored for the same
 * check-in city; otherwise a brands query fetches them. Its listener stores the lists in
 * LandmarkSp, and showLayout then hides rows with no data and copies the filter's current values
 * onto the buttons. Each chooser receives the current filter and sends back an edited copy that
 * replaces mHotelFilter. onPause stops the query, and onResume reruns it while mBrandsQuerying is
 * still set.
 */
package com.quavitia.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.hotel.bean.AreaPosInfo;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.Landmark;
import com.quavitia.hotel.bean.NewLandmark;
import com.quavitia.hotel.bean.client.BaseQueryResult;
import com.quavitia.hotel.bean.client.QueryBrandsByCityResult;
import com.quavitia.hotel.bean.query.QueryBrandsByCityParams;
import com.quavitia.hotel.bean.query.QueryListener;
import com.quavitia.hotel.custom.CustomToast;
import com.quavitia.hotel.dialog.LoadingDialog;
import com.quavitia.hotel.model.QueryModel;
import com.quavitia.hotel.util.LandmarkSp;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.util.SclTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SiftListAndAroundActivty extends HomeSubmitLogActivity implements
		View.OnClickListener {
	private TheApplication mApplication;
	private QueryModel mQueryModel;
	private Handler mHandler;
	private LoadingDialog mLoadingDialog;

	private Button mResetButton;
	private Button mReturnButton;
	private RelativeLayout mCustomLayout;

	private RelativeLayout mPriceLayout;
	private Button mPriceButton;

	private RelativeLayout mGradeLayout;
	private Button mStarButton;

	private RelativeLayout mBrandLayout;
	private Button mBrandButton;

	private RelativeLayout mAreaLayout;
	private Button mBusinessButton;

	private RelativeLayout mFacilityLayout;
	private Button mFacilitiesButton;

	private Button mEnsureButton;

	private TextView mHeadText;

	/**
	 * The filter being edited. It arrives in the launching intent, is passed to every chooser, and
	 * is replaced by each accepted chooser result. The chooser buttons and returnPage do nothing
	 * while it is null.
	 */
	private HotelFilter mHotelFilter;

	/**
	 * City whose options are shown. onCreate compares it with the city LandmarkSp saved after the
	 * last successful query to decide whether a network query is needed.
	 */
	private String selectedCity;

	/**
	 * Intent extra naming the calling page. showLayout and the reset button act only on the values
	 * "hotel_around" and "hotel_list"; any other value leaves the title, the labels and the filter
	 * untouched.
	 */
	public static final String FLAG_PAGE = "flag_page";
	public static final String CHECKIN_CITY = "checkin_city";

	private String mFlagPage;
	/** A brands query has started and not yet answered (a stop by onPause keeps it set). */
	private boolean mBrandsQuerying;
	/**
	 * Read by returnPage. The ensure button sets it to true just before returning and the return
	 * button sets it to false, so its value always matches the button that closed the screen.
	 */
	private boolean ensureClicked = false;
	/**
	 * Result code used for both the ensure and the return path; the boolean under
	 * IS_CHANGE_SHAIXUANBG tells the caller which button was pressed.
	 */
	public static final int RESULTCODE_RETURN = 3000;
	public static final String IS_CHANGE_SHAIXUANBG = "IS_CHANGE_SHAIXUANBG";
	/**
	 * Request codes for the five chooser screens. onActivityResult dispatches on them, so they
	 * must stay distinct from one another.
	 */
	private static final int PRICE_REQUEST = 400;
	private static final int GRADE_REQUEST = 800;
	private static final int BRAND_REQUEST = 700;
	private static final int AREA_REQUEST = 600;
	private static final int FACILITY_REQUEST = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sift_list_around);

		initData();
		initUI();
		setClickListener();

		// 判断当前的city是否是从query页面调用args的city，如果不是调用网络
		if (!SclTools.isEmpty(LandmarkSp.getCheckinCity())) {
			if (!LandmarkSp.getCheckinCity().equals(selectedCity)) {
				query(selectedCity);
			} else {
				showLayout();
			}
		} else {
			query(selectedCity);
		}
	}

	private void initData() {
		mApplication = (TheApplication) this.getApplication();
		mQueryModel = mApplication.getQueryModel();
		// Created on the UI thread during onCreate and handed to the query params, so the query
		// listener's callbacks can touch views.
		mHandler = new Handler();
		selectedCity = getIntent().getStringExtra(CHECKIN_CITY);
		mFlagPage = getIntent().getStringExtra(FLAG_PAGE);
		// Can be null if the caller sent no filter; the click handlers check for this, but
		// showLayout reads it without a check when mFlagPage is set.
		mHotelFilter = getIntent().getParcelableExtra(
				QueryHotelActivity.HOTELFILTER_SELECT);

		// 保存在列表
		List<Activity> mListActivity = mApplication.getActivityList();
		// The activity is recorded in the application's shared activity list unless its runtime
		// class is QueryHotelActivity.
		if (!this.getClass().getName().equals(QueryHotelActivity.class.getName())) {
			mListActivity.add(this);
		}
	}

	private void initUI() {

		findViewById(R.id.left_button).setVisibility(View.GONE);
		mResetButton = (Button) findViewById(R.id.right_button);
		mReturnButton = (Button) findViewById(R.id.return_button);
		mReturnButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_return));

		mCustomLayout = (RelativeLayout) findViewById(R.id.custom_select_layout);
		mPriceLayout = (RelativeLayout) findViewById(R.id.price_layout);
		mPriceButton = (Button) findViewById(R.id.hotel_price_button);

		mGradeLayout = (RelativeLayout) findViewById(R.id.star_layout);
		mStarButton = (Button) findViewById(R.id.star_rated_button);

		mBrandLayout = (RelativeLayout) findViewById(R.id.brand_layout);
		mBrandButton = (Button) findViewById(R.id.hotel_brand_button);

		mAreaLayout = (RelativeLayout) findViewById(R.id.area_layout);
		mBusinessButton = (Button) findViewById(R.id.buiness_area_button);

		mFacilityLayout = (RelativeLayout) findViewById(R.id.facilities_layout);
		mFacilitiesButton = (Button) findViewById(R.id.hotel_facilities_button);

		mEnsureButton = (Button) findViewById(R.id.ensure_button);
		mHeadText = (TextView) findViewById(R.id.text_title);
	}

	private void setClickListener() {
		mResetButton.setOnClickListener(this);
		mReturnButton.setOnClickListener(this);
		mPriceButton.setOnClickListener(this);
		mStarButton.setOnClickListener(this);
		mBrandButton.setOnClickListener(this);
		mBusinessButton.setOnClickListener(this);
		mFacilitiesButton.setOnClickListener(this);
		mEnsureButton.setOnClickListener(this);

		// 初始化缓存 对话框
		mLoadingDialog = new LoadingDialog(this, getResources().getString(
				R.string.loading_data_waite), false, new Runnable() {

			public void run() {
				if (mQueryModel != null) {
					mQueryModel.stopQueryBrandsList();
				}
				finish();
			}
		});
	}

	/**
	 * Only ever hides rows; it never makes one visible again. This lets it run after onQueryEnd
	 * has already hidden some rows, and lets the earlier hides stand.
	 */
	private void showLayout() {
		if (LandmarkSp.getHotelPriceList() == null
				|| LandmarkSp.getHotelPriceList().size() <= 0) {
			mPriceLayout.setVisibility(View.GONE);
		}

		if (LandmarkSp.getHotelGradeList() == null
				|| LandmarkSp.getHotelGradeList().size() <= 0) {
			mGradeLayout.setVisibility(View.GONE);
		}

		if (LandmarkSp.getHotelBrandList() == null
				|| LandmarkSp.getHotelBrandList().size() <= 0) {
			mBrandLayout.setVisibility(View.GONE);
		}

		// The area row is hidden only when all eight of these lists are empty. A single non-empty
		// one keeps it visible.
		if ((LandmarkSp.getBusinessAreaList() == null || LandmarkSp
				.getBusinessAreaList().size() <= 0)
				&& (LandmarkSp.getPowerAreaList() == null || LandmarkSp
						.getPowerAreaList().size() <= 0)
				&& (LandmarkSp.getHotAreaList() == null || LandmarkSp
						.getHotAreaList().size() <= 0)
				&& (LandmarkSp.getHospitalList() == null || LandmarkSp
						.getHospitalList().size() <= 0)
				&& (LandmarkSp.getTrafficList() == null || LandmarkSp
						.getTrafficList().size() <= 0)
				&& (LandmarkSp.getScenicList() == null || LandmarkSp
						.getScenicList().size() <= 0)
				&& (LandmarkSp.getCitySubwayList() == null || LandmarkSp
						.getCitySubwayList().size() <= 0)
				&& (LandmarkSp.getSchoolList() == null || LandmarkSp
						.getSchoolList().size() <= 0)) {
			mAreaLayout.setVisibility(View.GONE);
		}

		if (LandmarkSp.getFacilityList() == null
				|| LandmarkSp.getFacilityList().size() <= 0) {
			mFacilityLayout.setVisibility(View.GONE);
		}

		// The around page hides the area row entirely and does not show an area name. The list
		// page shows all five labels. A label keeps its layout text when the filter value is
		// empty.
		if (!SclTools.isEmpty(mFlagPage)) {
			if (mFlagPage.equals("hotel_around")) {
				mAreaLayout.setVisibility(View.GONE);
				mHeadText.setText(getResources().getString(
						R.string.around_custom_select));
				if (!SclTools.isEmpty(mHotelFilter.getPriceValue())) {
					mPriceButton.setText(mHotelFilter.getPriceValue());
				}

				if (!SclTools.isEmpty(mHotelFilter.getGradeValue())) {
					mStarButton.setText(mHotelFilter.getGradeValue());
				}

				if (!SclTools.isEmpty(mHotelFilter.getBrandIdValue())) {
					mBrandButton.setText(mHotelFilter.getBrandIdValue());
				}

				if (!SclTools.isEmpty(mHotelFilter.getServingsValue())) {
					mFacilitiesButton.setText(mHotelFilter.getServingsValue());
				}
			} else if (mFlagPage.equals("hotel_list")) {
				mHeadText.setText(getResources()
						.getString(R.string.custom_select));
				if (!SclTools.isEmpty(mHotelFilter.getPriceValue())) {
					mPriceButton.setText(mHotelFilter.getPriceValue());
				}

				if (!SclTools.isEmpty(mHotelFilter.getGradeValue())) {
					mStarButton.setText(mHotelFilter.getGradeValue());
				}

				if (!SclTools.isEmpty(mHotelFilter.getBrandIdValue())) {
					mBrandButton.setText(mHotelFilter.getBrandIdValue());
				}

				if (!SclTools.isEmpty(mHotelFilter.getServingsValue())) {
					mFacilitiesButton.setText(mHotelFilter.getServingsValue());
				}

				if (!SclTools.isEmpty(mHotelFilter.getAreaNameValue())) {
					mBusinessButton.setText(mHotelFilter.getAreaNameValue());
				}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any running brands query so no callback reaches this paused screen.
		// mBrandsQuerying is cleared only by onQueryEnd or onQueryError, so onResume can start the
		// query again.
		mQueryModel.stopQueryBrandsList();
		// After cancelDialog has dismissed the dialog, mLoadingDialog is null, so onQueryStart
		// shows no dialog for any later query.
		cancelDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A brands query that onPause stopped before its answer runs again.
		if (mBrandsQuerying) {
			query(selectedCity);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_button:
			ensureClicked = false;
			returnPage(mHotelFilter);
			break;

		case R.id.hotel_price_button:
			// 酒店价格筛选
			if (mHotelFilter != null) {
				Intent intentPrice = new Intent(this,
						ChoosePriceActivity.class);
				intentPrice
						.putExtra(QueryHotelActivity.HEAD_TITLE, "价格筛选");
				intentPrice.putExtra(QueryHotelActivity.HOTELFILTER_SELECT,
						mHotelFilter);
				startActivityForResult(intentPrice, PRICE_REQUEST);
				if (Tools.UMENG) {
					MobclickAgent.onEvent(this, "SELECT-PRICE");
				}
			}
			break;

		case R.id.star_rated_button:
			// 星级筛选
			if (mHotelFilter != null) {
				Intent intentGrade = new Intent(this,
						ChooseNewLandmarkActivity.class);
				// ChooseNewLandmarkActivity serves both star grade and facilities; the "flag_from"
				// extra selects which list it shows and which result code it returns.
				intentGrade.putExtra("flag_from", "grade");
				intentGrade.putExtra(QueryHotelActivity.HEAD_TITLE, "星级筛选");
				intentGrade.putExtra(QueryHotelActivity.HOTELFILTER_SELECT,
						mHotelFilter);
				startActivityForResult(intentGrade, GRADE_REQUEST);
				if (Tools.UMENG) {
					MobclickAgent.onEvent(this, "SELECT-GRAND");
				}
			}
			break;

		case R.id.hotel_brand_button:
			// 品牌筛选
			if (mHotelFilter != null) {
				Intent intent = new Intent(this,
						ChoooseHotelBrandActivity.class);
				intent.putExtra(QueryHotelActivity.HEAD_TITLE, "品牌筛选");
				intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT,
						mHotelFilter);
				startActivityForResult(intent, BRAND_REQUEST);
				if (Tools.UMENG) {
					MobclickAgent.onEvent(this, "SELECT-BRAND");
				}
			}
			break;
		case R.id.buiness_area_button:
			// 商圈位置筛选
			if (mHotelFilter != null) {
				Intent intentArea = new Intent(this,
						ChooseBusinessAreaAcitivity.class);
				intentArea.putExtra(QueryHotelActivity.HEAD_TITLE, "商圈区域位置筛选");
				intentArea.putExtra(QueryHotelActivity.HOTELFILTER_SELECT,
						mHotelFilter);
				startActivityForResult(intentArea, AREA_REQUEST);
				if (Tools.UMENG) {
					MobclickAgent.onEvent(this, "SELECT-ZONE");
				}
			}
			break;
		case R.id.hotel_facilities_button:
			// 设施筛选
			if (mHotelFilter != null) {
				Intent i = new Intent(this, ChooseNewLandmarkActivity.class);
				i.putExtra("flag_from", "facilities");
				i.putExtra(QueryHotelActivity.HEAD_TITLE, "酒店设施筛选");
				i.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
				startActivityForResult(i, FACILITY_REQUEST);
				if (Tools.UMENG) {
					MobclickAgent.onEvent(this, "SELECT-EQUIPMENT");
				}
			}
			break;
		case R.id.right_button:
			// The labels are always reset, but the filter is cleared only for the two known pages.
			// Around keeps time and location, the list page keeps only time, and any other page
			// leaves the filter unchanged.
			mPriceButton.setText("不限");
			mStarButton.setText("不限");
			mBrandButton.setText("不限");
			mFacilitiesButton.setText("不限");
			mBusinessButton.setText("不限");
			// 清空filter的数据
			if (!SclTools.isEmpty(mFlagPage)) {
				if (mFlagPage.equals("hotel_around")) {
					mHotelFilter.clearExceptTimeAndLocation();
				} else if (mFlagPage.equals("hotel_list")) {
					mHotelFilter.clearExceptTime();
				}
			}
			break;
		case R.id.ensure_button:
			ensureClicked = true;
			returnPage(mHotelFilter);
			break;
		}
	}

	/**
	 * Only the ensure button sets ensureClicked to true; both buttons send back the filter with
	 * result code 3000, and the caller can tell them apart by the IS_CHANGE_SHAIXUANBG extra. If
	 * the filter is null, nothing is returned and the activity stays open.
	 */
	private void returnPage(HotelFilter mHotelFilter) {
		// The parameter shadows the field of the same name, so the filter that is returned is
		// whichever one the caller passed in.
		if (mHotelFilter != null) {
			Intent intentExt = new Intent();
			if (ensureClicked) {
				// On confirm, the filter's key is set to the empty string before it is returned;
				// the return button leaves the key unchanged.
				mHotelFilter.setKey("");
			}
			intentExt.putExtra(QueryHotelActivity.HOTELFILTER_SELECT,
					mHotelFilter);
			intentExt.putExtra(IS_CHANGE_SHAIXUANBG, ensureClicked);
			SiftListAndAroundActivty.this.setResult(
					SiftListAndAroundActivty.RESULTCODE_RETURN, intentExt);
			SiftListAndAroundActivty.this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case applies a result only when the chooser returned its own success code together
		// with data. The returned filter then replaces mHotelFilter. If the extra is missing,
		// mHotelFilter becomes null and the chooser buttons stop responding.
		switch (requestCode) {
		case PRICE_REQUEST:
			if (resultCode == ChoosePriceActivity.HOTELPRICE_RESULT_OK && data != null) {
				mHotelFilter = data
						.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
				if (mHotelFilter != null) {
					mPriceButton.setText(mHotelFilter.getPriceValue());
				}
			}
			break;
		case FACILITY_REQUEST:
			if (resultCode == ChooseNewLandmarkActivity.NEWLANDMARK_FACILITIES && data != null) {
				mHotelFilter = data
						.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
				if (mHotelFilter != null) {
					mFacilitiesButton.setText(mHotelFilter.getServingsValue());
				}
			}
			break;
		case AREA_REQUEST:
			if (resultCode == ChooseBusinessAreaAcitivity.AREA_RESULT && data != null) {
				mHotelFilter = data
						.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
				// Unlike the other cases, the area label is updated only when the returned area
				// name is non-empty; otherwise it keeps its previous text.
				if (mHotelFilter != null
						&& !SclTools.isEmpty(mHotelFilter.getAreaNameValue())) {
					mBusinessButton.setText(mHotelFilter.getAreaNameValue());
				}
			}
			break;
		case BRAND_REQUEST:
			if (resultCode == ChoooseHotelBrandActivity.BRAND_RESULT && data != null) {
				mHotelFilter = data
						.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
				if (mHotelFilter != null) {
					mBrandButton.setText(mHotelFilter.getBrandIdValue());
				}
			}
			break;
		case GRADE_REQUEST:
			if (resultCode == ChooseNewLandmarkActivity.NEWLANDMARK_GRADE && data != null) {
				mHotelFilter = data
						.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
				if (mHotelFilter != null) {
					mStarButton.setText(mHotelFilter.getGradeValue());
				}
			}
			break;
		}
	}

	/**
	 * Starts the brands-by-city query through the shared QueryModel; the results arrive through
	 * mQueryBrandsListener on mHandler.
	 */
	private void query(String city) {
		QueryBrandsByCityParams params = new QueryBrandsByCityParams(mApplication);
		params.setmCity(city);
		params.mHandler = mHandler;
		params.mQueryListener = mQueryBrandsListener;
		mQueryModel.queryBrandsList(params);
	}

	private QueryListener mQueryBrandsListener = new QueryListener() {

		@Override
		public void onQueryStart() {
			mBrandsQuerying = true;
			// The options stay hidden until a non-null result arrives. An error leaves them
			// hidden; a cancel by onPause is queried again on resume.
			mCustomLayout.setVisibility(View.GONE);
			mEnsureButton.setVisibility(View.GONE);

			if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
		}

		@Override
		public void onQueryEnd(BaseQueryResult result) {
			mBrandsQuerying = false;
			cancelDialog();
			// A null result leaves the options hidden and shows no message; only the loading
			// dialog is dismissed.
			if (result != null) {
				mCustomLayout.setVisibility(View.VISIBLE);
				mEnsureButton.setVisibility(View.VISIBLE);
				QueryBrandsByCityResult mQueryResult = (QueryBrandsByCityResult) result;

				if (mQueryResult != null) {
					// put查询城市
					LandmarkSp.putCheckinCity(selectedCity);

					// 价格
					ArrayList<NewLandmark> mPriceList = mQueryResult
							.getPriceList();
					// Every list is written to LandmarkSp even when it is null or empty. This
					// replaces whatever was cached for the previous city, and the chooser screens
					// and showLayout read these stored lists.
					LandmarkSp.putHotelPriceList(mPriceList);
					if (mPriceList == null || mPriceList.size() == 0) {
						mPriceLayout.setVisibility(View.GONE);
					}

					// 星级
					ArrayList<NewLandmark> mGradeList = mQueryResult
							.getGradeList();
					LandmarkSp.putHotelGradeList(mGradeList);
					if (mGradeList == null || mGradeList.size() == 0) {
						mGradeLayout.setVisibility(View.GONE);
					}

					// 品牌
					List<Map<String, List<NewLandmark>>> mHotelBrandMap = mQueryResult
							.getHotelBrandList();
					LandmarkSp.putHotelBrandsList(mHotelBrandMap);

					// The brand data is a list of maps rather than a flat list, so an empty list
					// hides the row, but a list of empty maps does not.
					if (mHotelBrandMap == null || mHotelBrandMap.size() == 0) {
						mBrandLayout.setVisibility(View.GONE);
					}

					// 商圈
					List<Landmark> mSubwayList = mQueryResult
							.getSubwayAreaList();
					LandmarkSp.putCitySubwayList(mSubwayList);

					List<Landmark> mTrafficList = mQueryResult
							.getTrafficList();
					LandmarkSp.putTrafficList(mTrafficList);

					List<AreaPosInfo> mAroundScenicList = mQueryResult
							.getAroundScenicList();
					LandmarkSp.putScenicList(mAroundScenicList);

					List<AreaPosInfo> mBusinessList = mQueryResult
							.getBusinessAreaList();
					LandmarkSp.putBusinessAreaList(mBusinessList);

					List<AreaPosInfo> mPowerArea = mQueryResult
							.getPowerAreaList();
					LandmarkSp.putPowerAreaList(mPowerArea);

					List<AreaPosInfo> mHotAreaList = mQueryResult
							.getHotelLandmarkList();

					LandmarkSp.putHotAreaList(mHotAreaList);

					List<AreaPosInfo> mSchoolAreaList = mQueryResult
							.getSchoolAreaList();
					LandmarkSp.putSchoolAreaList(mSchoolAreaList);

					List<AreaPosInfo> mHospitalAreaList = mQueryResult
							.getHospitalAreaList();
					LandmarkSp.putHospitalAreaList(mHospitalAreaList);

					// 设施
					ArrayList<NewLandmark> mFacilityList = mQueryResult
							.getHotelFacility();
					LandmarkSp.putHotelFacility(mFacilityList);

					// This tests for null only, while showLayout below also hides on empty
					// lists.
					if (mSubwayList == null && mTrafficList == null
							&& mAroundScenicList == null
							&& mBusinessList == null && mPowerArea == null
							&& mHotAreaList == null && mSchoolAreaList == null
							&& mHospitalAreaList == null) {
						mAreaLayout.setVisibility(View.GONE);
					}
					// Runs after all lists are stored so its checks see this city's data; it also
					// hides the area row when every area list is empty, and fills the button
					// labels from mHotelFilter.
					showLayout();
				}
			}
		}

		@Override
		public void onQueryError(String errorCode) {
			mBrandsQuerying = false;
			cancelDialog();
			// Code "20000" shows no message. Codes 10001, 10002 and 10003 share the
			// network-timeout toast, 10006 shows the parameter-error toast, and any other code is
			// silent. In every case the option rows stay hidden.
			if (!"20000".equals(errorCode)) {
				if ("10001".equals(errorCode)
						|| "10003".equals(errorCode)
						|| "10002".equals(errorCode)) {
					CustomToast.show(SiftListAndAroundActivty.this, getResources()
							.getString(R.string.network_timeout));
				} else if ("10006".equals(errorCode)) {
					CustomToast.show(SiftListAndAroundActivty.this, getResources()
							.getString(R.string.error_parameter));
				}
			}
		}

		@Override
		public void onQueryCanceled() {
			// Leaves mBrandsQuerying set, so a query canceled by onPause is issued again in
			// onResume.
			cancelDialog();
		}
	};

	private void cancelDialog() {
		// Dismissing an already hidden dialog is skipped. After a dismiss the field is set to
		// null, so later calls and onQueryStart find no dialog.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}
}
