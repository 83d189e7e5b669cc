/*
 * Shows a read-only summary of one hotel passed in through the launching intent. A HotelDetail
 * supplies the name, address, surroundings, service icons, facilities, opening and decoration
 * times, description and traffic, and a DefaultRoom supplies a discounted price and a telephone
 * number. onCreate reads the extras and registers the screen in the application's activity list,
 * then binds the views, then fills them, hiding each section whose source text is empty. Taps on
 * the title-bar buttons and the bottom price strip finish the screen, ask the application to close
 * every tracked activity except QueryHotelActivity, or dial the room's telephone number, logging
 * analytics events when Tools.UMENG is on.
 */
package com.quavitia.hotel.activity.result;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.hotel.HomeSubmitLogActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.DefaultRoom;
import com.quavitia.hotel.bean.HotelDetail;
import com.quavitia.hotel.dialog.CallTelNumber;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.util.SclTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HotelBriefActivity extends HomeSubmitLogActivity implements
		android.view.View.OnClickListener {
	private TextView mHotelName;
	private ImageView mBigRoomPic;
	private ImageView mInternetPic;
	private ImageView mEnterPic;
	private ImageView mMeetingPic;
	private ImageView mParkPic;
	private TextView mAddressText;
	private TextView mAroundText;
	private TextView mFacilitiesText;
	private TextView mOpenText;
	private TextView mDecorationText;
	private TextView mDescriptionText;
	private TextView mTrafficText;

	private RelativeLayout mHotelNameLayout;
	private RelativeLayout mAddressLayout;
	private RelativeLayout mAroundLayout;
	private RelativeLayout mServiceLayout;
	private RelativeLayout mFacilitiesLayout;
	private RelativeLayout mOpenDecorLayout;
	private RelativeLayout mDescriptionLayout;
	private RelativeLayout mTrafficLayout;

	/**
	 * Parcelable extras are read once in initData. Either may be null if the intent lacks it, and
	 * the code checks for null before each use.
	 */
	private HotelDetail mHotelDetail;
	private DefaultRoom mDefaultRoom;

	private TheApplication mApplication;

	/**
	 * These three calls must stay in this order: initUI reads mDefaultRoom, which initData sets,
	 * and setData writes to views that initUI looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_brief_activity);
		initData();
		initUI();
		setData();
	}

	private void initData() {
		mApplication = (TheApplication) getApplication();
		mHotelDetail = getIntent().getParcelableExtra(QueryHotelDetailsActivity.HOTELDETAILS_ITEM);
		mDefaultRoom = getIntent().getParcelableExtra(
				QueryHotelDetailsActivity.HOTEL_DEFAULT_ROOM);

		// The class-name comparison keeps QueryHotelActivity out of the shared list. For this
		// class it passes, so the screen is added and can later be finished through
		// closeAllActivityExcept.
		List<Activity> mListActivity = mApplication.getActivityList();
		if (!this.getClass().getName()
				.equals(QueryHotelActivity.class.getName())) {
			// 将当前Activity 加入容器。
			mListActivity.add(this);
		}
	}

	private void initUI() {
		((TextView) findViewById(R.id.text_title)).setText("酒店简介");

		findViewById(R.id.left_button).setOnClickListener(this);
		findViewById(R.id.right_button).setOnClickListener(this);
		// The shared title-bar ids get their meaning from the drawables set here: left is a
		// telephone button and right a home button.
		Button mReturnButton = (Button) findViewById(R.id.return_button);
		findViewById(R.id.left_button).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_telphone));
		findViewById(R.id.right_button).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.button_return_home));
		mReturnButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_return));

		LinearLayout mCallLayout = (LinearLayout) findViewById(R.id.call_layout);
		TextView mCallText = (TextView) findViewById(R.id.price_text);
		mReturnButton.setOnClickListener(this);
		mCallLayout.setOnClickListener(this);

		// The bottom call strip also shows the price. With no room or an empty discounted price
		// the whole strip is removed, so it can't be tapped to call either.
		if (mDefaultRoom != null
				&& !SclTools.isEmpty(mDefaultRoom
						.getmDefaultPriceNowDayWithDiscount())) {
			mCallText.setText(mDefaultRoom.getmDefaultPriceNowDayWithDiscount());
		} else {
			mCallLayout.setVisibility(View.GONE);
		}

		mHotelNameLayout = (RelativeLayout) findViewById(R.id.hotel_name_layout);
		mHotelName = (TextView) findViewById(R.id.hotel_name);

		mAddressLayout = (RelativeLayout) findViewById(R.id.hotel_address_layout);
		mAddressText = (TextView) findViewById(R.id.address_message);

		mAroundLayout = (RelativeLayout) findViewById(R.id.hotel_around_layout);
		mAroundText = (TextView) findViewById(R.id.around_message);

		mServiceLayout = (RelativeLayout) findViewById(R.id.hotel_service_layout);
		mInternetPic = (ImageView) findViewById(R.id.internet_pic);
		mMeetingPic = (ImageView) findViewById(R.id.meeting_pic);
		mParkPic = (ImageView) findViewById(R.id.park_pic);
		mEnterPic = (ImageView) findViewById(R.id.entertainment_pic);
		mBigRoomPic = (ImageView) findViewById(R.id.bigbedroom_pic);

		mFacilitiesLayout = (RelativeLayout) findViewById(R.id.hotel_facilitices_layout);
		mFacilitiesText = (TextView) findViewById(R.id.facilitices_message);

		mOpenDecorLayout = (RelativeLayout) findViewById(R.id.open_decoration_layout);
		mOpenText = (TextView) findViewById(R.id.opentime_message);
		mDecorationText = (TextView) findViewById(R.id.decoration_message);

		mDescriptionLayout = (RelativeLayout) findViewById(R.id.description_layout);
		mDescriptionText = (TextView) findViewById(R.id.description_message);

		mTrafficLayout = (RelativeLayout) findViewById(R.id.traffic_layout);
		mTrafficText = (TextView) findViewById(R.id.traffic_message);
	}

	/**
	 * When mHotelDetail is null nothing changes and the layout keeps its initial contents. Each
	 * text section follows the same rule: a non-empty value is shown, and an empty one hides the
	 * whole surrounding layout.
	 */
	private void setData() {
		if (mHotelDetail != null) {
			if (!SclTools.isEmpty(mHotelDetail.mName)) {
				mHotelName.setText(mHotelDetail.mName);
			} else {
				mHotelNameLayout.setVisibility(View.GONE);
			}

			if (!SclTools.isEmpty(mHotelDetail.mAddress)) {
				mAddressText.setText(mHotelDetail.mAddress);
			} else {
				mAddressLayout.setVisibility(View.GONE);
			}

			if (!SclTools.isEmpty(mHotelDetail.mLandmark)) {
				mAroundText.setText(mHotelDetail.mLandmark);
			} else {
				mAroundLayout.setVisibility(View.GONE);
			}
			// Icons are only switched on here, never hidden, so an icon whose field is empty keeps
			// whatever state the layout gives it.
			if (!SclTools.isEmpty(mHotelDetail.mBigbedroom)) {
				mBigRoomPic.setVisibility(View.VISIBLE);
			}
			if (!SclTools.isEmpty(mHotelDetail.mInternet)) {
				mInternetPic.setVisibility(View.VISIBLE);
			}
			if (!SclTools.isEmpty(mHotelDetail.mEntertainment)) {
				mEnterPic.setVisibility(View.VISIBLE);
			}
			if (!SclTools.isEmpty(mHotelDetail.mMeeting)) {
				mMeetingPic.setVisibility(View.VISIBLE);
			}
			if (!SclTools.isEmpty(mHotelDetail.mPark)) {
				mParkPic.setVisibility(View.VISIBLE);
			}
			if (!SclTools.isEmpty(mHotelDetail.mServices)) {
				mFacilitiesText.setText(mHotelDetail.mServices);
			} else {
				mFacilitiesLayout.setVisibility(View.GONE);
			}

			// The service row disappears only when all five icon fields are empty. For example,
			// with only mInternet set, the internet icon appears and the row stays.
			if (SclTools.isEmpty(mHotelDetail.mBigbedroom)
					&& SclTools.isEmpty(mHotelDetail.mInternet)
					&& SclTools.isEmpty(mHotelDetail.mEntertainment)
					&& SclTools.isEmpty(mHotelDetail.mMeeting)
					&& SclTools.isEmpty(mHotelDetail.mPark)) {
				mServiceLayout.setVisibility(View.GONE);
			}

			// The combined row hides only when both times are empty. If mOpenTime is empty but
			// mDecoration is "X", the row stays, the opening line is hidden, and the decoration
			// line shows its prefix followed by "X".
			if (SclTools.isEmpty(mHotelDetail.mOpenTime)
					&& SclTools.isEmpty(mHotelDetail.mDecoration)) {
				mOpenDecorLayout.setVisibility(View.GONE);
			}

			if (!SclTools.isEmpty(mHotelDetail.mOpenTime)) {
				mOpenText.setText("开业时间：" + mHotelDetail.mOpenTime);
			} else {
				mOpenText.setVisibility(View.GONE);
			}

			if (!SclTools.isEmpty(mHotelDetail.mDecoration)) {
				mDecorationText.setText("装修时间：" + mHotelDetail.mDecoration);
			}

			if (!SclTools.isEmpty(mHotelDetail.mDescription)) {
				mDescriptionText.setText(mHotelDetail.mDescription);
			} else {
				mDescriptionLayout.setVisibility(View.GONE);
			}

			if (!SclTools.isEmpty(mHotelDetail.mTraffic)) {
				mTrafficText.setText(mHotelDetail.mTraffic);
			} else {
				mTrafficLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Logged on every resume, including returns from other screens, not only on the first display.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Tools.UMENG) {
			MobclickAgent.onEvent(this, "EQUIPMENT-IN");
		}
	}

	/**
	 * The left title button and the bottom call strip both reach callHotelTel. They differ only in
	 * the analytics event name, which tells the two entry points apart.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_button:
			finish();
			break;
		case R.id.left_button:
			if (Tools.UMENG) {
				MobclickAgent.onEvent(this, "EQUIPMENT-TOP-CALL");
			}
			callHotelTel();
			break;
		case R.id.right_button:
			// This does not call finish itself; the screen closes only through its registration in
			// the application's list made in initData.
			mApplication.closeAllActivityExcept(QueryHotelActivity.class);
			break;
		case R.id.call_layout:
			if (Tools.UMENG) {
				MobclickAgent.onEvent(this, "EQUIPMENT-BOTTOM-CALL");
			}
			callHotelTel();
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing when there is no room or its telephone number is empty, so both call entry
	 * points are silent in that case. The Handler is created inside the click callback, so it
	 * binds to the main thread's looper.
	 */
	private void callHotelTel() {
		if (mDefaultRoom != null
				&& !SclTools.isEmpty(mDefaultRoom.getmDefaultOtaTelephone())) {
			CallTelNumber callTelNumber = new CallTelNumber(HotelBriefActivity.this,
					new Handler());
			callTelNumber.callTel(mDefaultRoom.getmDefaultOtaTelephone());
		}
	}
}
