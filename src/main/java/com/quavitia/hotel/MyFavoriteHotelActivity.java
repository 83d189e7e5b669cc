/*
 * Shows the hotels saved in Sp as favourites. Tapping one opens its details with a default
 * one-night stay starting tomorrow, and a horizontal swipe across a row deletes it. onCreate
 * builds the views, then initData wires listeners, registers the image-download receiver and
 * computes the stay dates. initFavoriteHotels then fills the adapter and queues downloads for
 * icons that are not yet on disk. The receiver refreshes the list when one of those downloads
 * finishes. A deletion writes the shortened list back to Sp and switches to the empty-state layout
 * once nothing is left.
 */
package com.quavitia.hotel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.hotel.activity.result.QueryHotelDetailsActivity;
import com.quavitia.hotel.activity.result.QueryHotelListResultActivity;
import com.quavitia.hotel.adapter.HotelFavoriteAdapter;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.dialog.CallTelNumber;
import com.quavitia.hotel.util.Sp;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.image.SclDownloadImageModel;
import com.dalritec.libs.util.SclTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class MyFavoriteHotelActivity extends HomeSubmitLogActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private Button mReturnButton;
    private ListView mMyFavList;
    private HotelFavoriteAdapter mHotelFavoriteAdapter;
    private SclDownloadImageModel mSclDownloadImageModel;
    private LoadImageReceiver mLoadImageReceiver;
    private HotelFilter mHotelFilter;
    private TheApplication mApplication;
    private RelativeLayout mFavLayout, mNoCollectLayout;
    private Button mReturnHome;
    private List<Hotel> favoriteHotels;
    /**
     * Touch coordinates are recorded on ACTION_DOWN and read on ACTION_UP to decide whether the
     * gesture was a swipe over a single row.
     */
    private float startX, startY, endX, endY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfavorite_hotel_activity);
        initUI();
        // Order matters: initData attaches listeners to views found by initUI, and
        // initFavoriteHotels uses the adapter, download model and application that initData sets
        // up.
        initData();
        initFavoriteHotels();
    }

    private void initUI() {
        mReturnButton = (Button) findViewById(R.id.return_button);
        mMyFavList = (ListView) findViewById(R.id.myfavorite_listview);
        TextView mTitleText = (TextView) findViewById(R.id.text_title);
        findViewById(R.id.left_button).setVisibility(View.GONE);
        findViewById(R.id.right_button).setOnClickListener(this);
        mFavLayout = (RelativeLayout) findViewById(R.id.relative_layout_favor);
        mNoCollectLayout = (RelativeLayout) findViewById(R.id.no_collect_layout);
        mReturnHome = (Button) findViewById(R.id.return_home_page);

        mTitleText.setText("我的收藏");
        findViewById(R.id.right_button).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_telphone));
        mReturnButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_return));

    }

    private void initData() {
        mApplication = (TheApplication) getApplication();
        mHotelFilter = new HotelFilter();

        List<Activity> mListActivity = mApplication.getActivityList();
        // Adds this screen to the application's shared activity list unless the running class is
        // QueryHotelActivity.
        if (!this.getClass().getName().equals(QueryHotelActivity.class.getName())) {
            mListActivity.add(this);
        }

        mHotelFavoriteAdapter = new HotelFavoriteAdapter(mApplication);
        mSclDownloadImageModel = mApplication.getDownloadImageModel();
        mLoadImageReceiver = new LoadImageReceiver();
        // Registered here and unregistered in onDestroy; each registration needs that matching
        // unregister.
        registerReceiver(mLoadImageReceiver, new IntentFilter(SclDownloadImageModel.BROADCAST_IMAGE_DOWNLOADED_FINISH));

        mReturnHome.setOnClickListener(this);
        mReturnButton.setOnClickListener(this);
        mMyFavList.setOnItemClickListener(this);
        mMyFavList.setOnTouchListener(this);

        // Check-in is tomorrow at 00:00:00 local time, e.g. 15:30 on the 10th gives the 11th at
        // midnight. set(...) leaves the milliseconds field untouched, and dividing by 1000 to get
        // seconds drops them.
        Calendar checkIn = Calendar.getInstance();
        checkIn.setTimeInMillis(System.currentTimeMillis());
        checkIn.add(Calendar.DATE, 1);
        checkIn.set(checkIn.get(Calendar.YEAR), checkIn.get(Calendar.MONTH), checkIn.get(Calendar.DATE), 0, 0, 0);
        mHotelFilter.setCheckInTime(checkIn.getTimeInMillis() / 1000);

        // Check-out is one day after check-in, the 12th in the example. Calendar.add rolls months
        // and years, so 31 January becomes 1 February.
        checkIn.add(Calendar.DATE, 1);
        checkIn.set(checkIn.get(Calendar.YEAR), checkIn.get(Calendar.MONTH), checkIn.get(Calendar.DATE), 0, 0, 0);
        mHotelFilter.setCheckOutTime(checkIn.getTimeInMillis() / 1000);
    }

    private void initFavoriteHotels() {
        favoriteHotels = Sp.getMyCollectHotels();
        // With a null or empty list the adapter is never attached and only the empty-state layout
        // is shown.
        if (favoriteHotels != null && favoriteHotels.size() > 0) {
            checkHotelIcon(favoriteHotels);
            //如果收藏列表不为null且list不为空，将list注入adapter中
            mHotelFavoriteAdapter.setItems(favoriteHotels);
            mMyFavList.setAdapter(mHotelFavoriteAdapter);
        } else {
            noFavHotel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Tools.UMENG) {
            MobclickAgent.onEvent(this, "COLLECTION-IN");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLoadImageReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mHotelFavoriteAdapter != null) {
            Intent intent = new Intent(this, QueryHotelDetailsActivity.class);
            intent.putExtra(QueryHotelListResultActivity.HOTEL_ITEM, mHotelFavoriteAdapter.getItem(position));
            // The filter's dates were fixed when the screen was created, so they do not advance if
            // the screen stays open past midnight.
            intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
            startActivity(intent);
            if (Tools.UMENG) {
                MobclickAgent.onEvent(this, "COLLECTION-DETAIL");
            }
        }
    }

    /**
     * For each hotel that has an image name, queues a download when that file is missing from the
     * icons directory, the directory path is known and the hotel has an image URL. Hotels with no
     * image name are skipped entirely.
     */
    private void checkHotelIcon(List<Hotel> items) {
        for (int i = 0; i < items.size(); i++) {
            Hotel h = items.get(i);
            if (!Tools.isEmpty(h.getImageName())) {
                String name = h.getImageName();
                // The path is created on demand and checked again below, because it may still be
                // empty after createPath.
                if (SclTools.isEmpty(mApplication.getIconsPath())) {
                    mApplication.createPath();
                }
                File file = new File(mApplication.getIconsPath(), name);
                if (!file.exists() && !SclTools.isEmpty(mApplication.getIconsPath()) && !SclTools.isEmpty(h.getImage())) {
                    SclDownloadImageModel.Image dimi = new SclDownloadImageModel.Image();
                    // The flag tags these downloads so the receiver reacts only to its own
                    // finished images.
                    dimi.mFlag = LoadImageReceiver.Favorite_HOTEL_ICON_FLAG;
                    dimi.mName = name;
                    dimi.mUrl = h.getImage();
                    dimi.mPath = mApplication.getIconsPath();
                    mSclDownloadImageModel.appendImage(dimi);
                }
            }
        }
    }

    private class LoadImageReceiver extends BroadcastReceiver {
        public static final String Favorite_HOTEL_ICON_FLAG = "hotel_icon_flag";

        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra(SclDownloadImageModel.EXTRA_IMAGE_FLAG);
            // Other downloads broadcast the same action. Only those carrying this flag refresh the
            // list, and the constant-first equals also copes with a missing flag.
            if (Favorite_HOTEL_ICON_FLAG.equals(flag)) {
                mHotelFavoriteAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_button:
                finish();
                break;
            case R.id.right_button:
                // A call is placed only when a default number is stored; the analytics event below
                // fires either way.
                String telNumber = Sp.getDefaultTel();
                if (!SclTools.isEmpty(telNumber)) {
                    CallTelNumber callTelNumber = new CallTelNumber(MyFavoriteHotelActivity.this, new Handler());
                    callTelNumber.callTel(telNumber);
                }

                if (Tools.UMENG) {
                    MobclickAgent.onEvent(this, "COLLECTION-CALL");
                }
                break;
            case R.id.return_home_page:
                // Asks the application to close its activities except QueryHotelActivity.
                mApplication.closeAllActivityExcept(QueryHotelActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();// 获取点下时的X坐标
            startY = event.getY();// 获取点下时的Y坐标
        }

        // Swipe rule: the down and up points must map to the same valid row and differ by more
        // than 50 pixels horizontally, with vertical movement ignored. Example: startX 20 and endX
        // 100 on row 3 gives 80 > 50, so row 3 is removed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            endX = event.getX();// 获取手放开时X坐标
            endY = event.getY();// 获取手放开时的Y坐标
            int mFirstVisiblePos = mMyFavList.getFirstVisiblePosition();
            int positionOne = mMyFavList.pointToPosition((int) startX, (int) startY);
            int positionTwo = mMyFavList.pointToPosition((int) endX, (int) endY);
            if (positionOne != ListView.INVALID_POSITION && positionOne == positionTwo && Math.abs(startX - endX) > 50) {
                // getChildAt takes an index among the visible children, so with row 7 under the
                // finger and row 5 first visible, child 2 is used.
                View mView = ((ListView) view).getChildAt(positionOne - mFirstVisiblePos);
                removeListItemRight(mView, positionOne);
                // Returning true consumes the up event, so the row does not also trigger
                // onItemClick. Otherwise false leaves scrolling and clicks to the ListView.
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the slide-out animation first and deletes only when it ends. position indexes the list
     * re-read from Sp, so the adapter's order must match the stored order.
     */
    private void removeListItemRight(View rowView, final int position) {
        Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.item_anim_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                List<Hotel> temp = Sp.getMyCollectHotels();
                temp.remove(position);
                Sp.putMyCollectHotels(temp);
                mHotelFavoriteAdapter.setItems(temp);
                // The adapter has already been given the new list, so this only needs to handle
                // the empty case.
                refreshUI();
            }

        });
        rowView.startAnimation(animation);
    }

    private void refreshUI() {
        // Re-reads Sp and switches to the empty-state layout when the stored list is null or has
        // no items.
        if (Sp.getMyCollectHotels() == null || Sp.getMyCollectHotels().size() <= 0) {
            noFavHotel();
        }
    }

    /**
     * Hides both the list and its container so that only the no-collection layout remains visible.
     */
    private void noFavHotel() {
        mMyFavList.setVisibility(View.GONE);
        mFavLayout.setVisibility(View.GONE);
        mNoCollectLayout.setVisibility(View.VISIBLE);
    }
}
