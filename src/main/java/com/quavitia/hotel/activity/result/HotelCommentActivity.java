/*
 * Shows reviews for the hotel whose id arrives in the launching intent. There are two parts: a
 * daodao block with a star score, good, moderate and bad counts and a list of entries, and a paged
 * list of the app's own reviews. onCreate reads the intent, binds the views and starts a query on
 * the application's shared QueryModel. Results reach mQueryCommentListener, which switches between
 * the review scroll view and the no-comment layout and fills both adapters. The list footer asks
 * for the next page in append mode. onPause stops any running query and closes the loading dialog.
 */
package com.quavitia.hotel.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavitia.hotel.HomeSubmitLogActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.adapter.HotelDaodaoCommentAdapter;
import com.quavitia.hotel.adapter.HotelMineCommentAdapter;
import com.quavitia.hotel.bean.CommentContent;
import com.quavitia.hotel.bean.DefaultRoom;
import com.quavitia.hotel.bean.HotelComment;
import com.quavitia.hotel.bean.client.BaseQueryResult;
import com.quavitia.hotel.bean.client.QueryHotelCommentResult;
import com.quavitia.hotel.bean.query.HotelCommentQueryParam;
import com.quavitia.hotel.bean.query.QueryListener;
import com.quavitia.hotel.custom.CustomToast;
import com.quavitia.hotel.dialog.CallTelNumber;
import com.quavitia.hotel.dialog.LoadingDialog;
import com.quavitia.hotel.model.QueryModel;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.util.SclTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HotelCommentActivity extends HomeSubmitLogActivity implements
        View.OnClickListener {

    /**
     * Sent as the ShowOtaBookActivity.FLAG extra when the check-all button opens the full daodao
     * review page.
     */
    public static String FLAG_DAODAO = "flag_daodao";
    public static String FLAG_MINE = "flag_mine";

    private String mHotelId;
    private TheApplication mApplication;
    private QueryModel mQueryModel;
    /**
     * Latest result handed to onQueryEnd; it is overwritten by every page that arrives.
     */
    private QueryHotelCommentResult mQueryHotelCommentResult;
    /**
     * Default room parcel from the intent; it supplies the price shown at the bottom and the
     * number that callPhone dials, and either part may be missing.
     */
    private DefaultRoom mDefaultRoom;

    private LinearLayout mTelLayout;
    private RelativeLayout mNOCommLayout;
    private TextView mHeadTitle;
    private TextView mScoreText;
    private TextView mGoodCommentAmount;
    private TextView mModerateAmount;
    private TextView mBadCommentAmount;
    private ProgressBar mGoodBar;
    private ProgressBar mModerateBar;
    private ProgressBar mBadCommentBar;
    private TextView mSumDaodaoComment;
    /**
     * Footer view of the own-review list; its button asks for the next page and is hidden while a
     * query runs.
     */
    private View mVLmore; // list的尾部

    private TextView mQuavitiaCount;
    private TextView mPriceText;

    private ListView mDaodaoListView;
    private Button mCheckAllButton;
    private ListView mMineCommentList;
    private RatingBar mDaodaoRating;
    private ScrollView mScrollView;
    private RelativeLayout mDaodaoLayout;
    private RelativeLayout mDefaultLayout;
    private LoadingDialog mLoadingDialog;

    /**
     * Created in initData on the thread running onCreate and handed to each query and to the phone
     * dialog.
     */
    private Handler mHandler;
    /**
     * Daodao summary from the latest result; the check-all click reads its more-comment URL, so it
     * stays null until a result carries one.
     */
    private HotelComment daodaoHotelComment;
    private HotelMineCommentAdapter mHotelMineCommentAdapter;
    private HotelDaodaoCommentAdapter mHotelDaodaoCommentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initUI, because initUI inflates the footer from mApplication
        // and reads mDefaultRoom. query comes last because its callbacks use the dialog and footer
        // that initUI creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_commment_activity);
        initData();
        initUI();
        query(false);
    }

    /***
     * init data
     */
    private void initData() {
        mApplication = (TheApplication) getApplication();
        mQueryModel = mApplication.getQueryModel();
        mHandler = new Handler();
        mHotelDaodaoCommentAdapter = new HotelDaodaoCommentAdapter(mApplication);
        mHotelMineCommentAdapter = new HotelMineCommentAdapter(mApplication);

        // The hotel id may be absent; query then does nothing and the screen stays as the layout
        // defines it.
        mHotelId = this.getIntent().getStringExtra(
                QueryHotelDetailsActivity.HOTEL_ID);
        mDefaultRoom = this.getIntent().getParcelableExtra(
                QueryHotelDetailsActivity.HOTEL_DEFAULT_ROOM);
        // Adds this activity to the application's shared activity list unless its runtime class is
        // QueryHotelActivity.
        List<Activity> mListActivity = mApplication.getActivityList();
        if (!this.getClass().getName()
                .equals(QueryHotelActivity.class.getName())) {
            mListActivity.add(this);
        }
    }

    /***
     * init ui
     */
    private void initUI() {

        Button mTelButton = (Button) this.findViewById(R.id.left_button);
        Button mReHomeButton = (Button) this.findViewById(R.id.right_button);
        Button mReturnButton = (Button) this.findViewById(R.id.return_button);

        mHeadTitle = (TextView) this.findViewById(R.id.text_title);
        mDaodaoRating = (RatingBar) this.findViewById(R.id.daodao_star_grade);
        mScoreText = (TextView) this.findViewById(R.id.pingfen_score_text);
        mGoodBar = (ProgressBar) this.findViewById(R.id.good_comment_bar);
        mGoodCommentAmount = (TextView) this
                .findViewById(R.id.good_comment_amount);
        mModerateBar = (ProgressBar) this
                .findViewById(R.id.moderate_comment_bar);
        mModerateAmount = (TextView) this
                .findViewById(R.id.moderate_comment_amount);
        mBadCommentBar = (ProgressBar) this.findViewById(R.id.bad_comment_bar);
        mBadCommentAmount = (TextView) this
                .findViewById(R.id.bad_comment_amount);

        mSumDaodaoComment = (TextView) this
                .findViewById(R.id.sum_comment_text);
        mDaodaoListView = (ListView) this
                .findViewById(R.id.daodao_comment_listview);
        mCheckAllButton = (Button) this
                .findViewById(R.id.check_all_comment_daodao);
        mCheckAllButton.setOnClickListener(this);
        mQuavitiaCount = (TextView) this.findViewById(R.id.more_comment_text);
        mMineCommentList = (ListView) this
                .findViewById(R.id.mine_comment_listview);
        mDaodaoLayout = (RelativeLayout) this
                .findViewById(R.id.comment_daodao_layout);
        mDefaultLayout = (RelativeLayout) this
                .findViewById(R.id.default_room_layout);
        mTelLayout = (LinearLayout) this.findViewById(R.id.call_layout);
        mPriceText = (TextView) this.findViewById(R.id.price_text);

        Button mNoComment = (Button) this
                .findViewById(R.id.comment_return_button);
        mNOCommLayout = (RelativeLayout) this
                .findViewById(R.id.no_comment_layout);
        mScrollView = (ScrollView) this.findViewById(R.id.allcomment_scrollview);

        // Inflated without a parent; it is added to the own-review list only in onQueryEnd, when
        // more pages remain.
        mVLmore = LayoutInflater.from(mApplication).inflate(
                R.layout.list_more_view, null);
        Button mBListMore = (Button) mVLmore
                .findViewById(R.id.ButtonListMore);

        mBListMore.setOnClickListener(this);

        mTelButton
                .setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_telphone));
        mReHomeButton.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.button_return_home));
        mReturnButton.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.button_return));

        mTelButton.setOnClickListener(this);
        mReHomeButton.setOnClickListener(this);
        mReturnButton.setOnClickListener(this);
        mTelLayout.setOnClickListener(this);
        mNoComment.setOnClickListener(this);
        // The rating bar displays the daodao score only; forbiddenRatingChanged swallows touches
        // so the user cannot move the stars.
        mDaodaoRating.setOnTouchListener(forbiddenRatingChanged);

        mHeadTitle.setText("酒店评论");
        // The price row is shown only when a default room with a non-empty discounted price
        // exists; otherwise the whole default-room layout is hidden.
        if (mDefaultRoom != null
                && !SclTools.isEmpty(mDefaultRoom
                        .getmDefaultPriceNowDayWithDiscount())) {
            mPriceText.setText(mDefaultRoom
                    .getmDefaultPriceNowDayWithDiscount());
        } else {
            mDefaultLayout.setVisibility(View.GONE);
        }
        // When the dialog runs the Runnable it is given, that Runnable stops any comment query in
        // progress and closes this screen.
        mLoadingDialog = new LoadingDialog(this, getResources().getString(
                R.string.loading_data_waite), false, new Runnable() {
            @Override
            public void run() {
                if (mQueryModel != null) {
                    mQueryModel.stopQueryHotelComment();
                }
                HotelCommentActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics events are sent only while Tools.UMENG is on; the same guard wraps every
        // MobclickAgent call below.
        if (Tools.UMENG) {
            MobclickAgent.onEvent(this, "COMMENT-IN");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here means a query cut off by a pause is not restarted: onResume only logs, and
        // a new query starts only from onCreate or the footer button.
        mQueryModel.stopQueryHotelComment();
        cancelDialog();
    }

    /***
     * 查询消息
     */
    private void query(boolean append) {
        // With an empty hotel id no query is sent, so no callback arrives and the loading dialog
        // is never shown.
        if (!Tools.isEmpty(mHotelId)) {
            HotelCommentQueryParam param = new HotelCommentQueryParam(this);
            // append is false for the first load from onCreate and true for the footer's next-page
            // request.
            param.mAppend = append;
            param.mHotelid = mHotelId;
            param.mHandler = mHandler;
            param.mQueryListener = mQueryCommentListener;
            mQueryModel.queryHotelComment(param);
        }
    }

    /***
     * 查询消息结果回调
     */
    private QueryListener mQueryCommentListener = new QueryListener() {

        @Override
        public void onQueryStart() {
            // Shown only if not already visible, so a next-page request while the dialog is up
            // does not open it twice.
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
            // The footer is hidden during the query so it cannot be tapped again until a result
            // arrives.
            mVLmore.setVisibility(View.GONE);
        }

        @Override
        public void onQueryError(String code) {
            // The dialog is closed for every error code. Only codes 10001, 10002 and 10003 switch
            // to the no-comment layout, and codes 10002 and 10006 also show a toast. Code 20000
            // and any code not listed leave the screen as it is.
            cancelDialog();
            if ("20000".equals(code)) {
                // nothing to show for this code
            } else if ("10001".equals(code)
                    || "10003".equals(code)) {
                showNoComment();
            } else if ("10002".equals(code)) {
                CustomToast.show(HotelCommentActivity.this, getResources()
                        .getString(R.string.network_timeout));
                showNoComment();
            } else if ("10006".equals(code)) {
                CustomToast.show(HotelCommentActivity.this, getResources()
                        .getString(R.string.error_parameter));
            }
        }

        @Override
        public void onQueryEnd(BaseQueryResult result) {
            cancelDialog();
            // A null result, an api code other than 10000, or two lists that are both empty or
            // null all end in showNoComment.
            if (result != null) {
                // The footer is made visible again after any non-null result, but it appears only
                // while it is attached to the list.
                mVLmore.setVisibility(View.VISIBLE);
                mQueryHotelCommentResult = (QueryHotelCommentResult) result;
                if (mQueryHotelCommentResult != null
                        && mQueryHotelCommentResult.getApiCode().equals(
                                "10000")) {
                    // Content is shown when at least one of the two lists has entries; each block
                    // below is then filled or hidden on its own.
                    if ((mQueryHotelCommentResult.getDaodaoCommentList() != null && mQueryHotelCommentResult
                            .getDaodaoCommentList().size() > 0)
                            || (mQueryHotelCommentResult.getMineCommentList() != null && mQueryHotelCommentResult
                                    .getMineCommentList().size() > 0)) {
                        mScrollView.setVisibility(View.VISIBLE);
                        mNOCommLayout.setVisibility(View.GONE);
                        daodaoHotelComment = mQueryHotelCommentResult
                                .getDaodaoHotelComment();
                        // The summary block needs both a non-empty daodao list and a summary
                        // object. Without them the daodao section is hidden, even if the
                        // own-review list has entries.
                        if (mQueryHotelCommentResult.getDaodaoCommentList() != null
                                && mQueryHotelCommentResult
                                        .getDaodaoCommentList().size() > 0
                                && daodaoHotelComment != null) {
                            setDaodaoUI(daodaoHotelComment);
                        } else {
                            mDaodaoLayout.setVisibility(View.GONE);
                        }
                        if (mQueryHotelCommentResult.getDaodaoCommentList() != null
                                && mQueryHotelCommentResult
                                        .getDaodaoCommentList().size() > 0) {
                            setDaodaoAdapter(mQueryHotelCommentResult
                                    .getDaodaoCommentList());
                        }
                        if (mQueryHotelCommentResult.getMineCommentList() != null
                                && mQueryHotelCommentResult.getMineCommentList()
                                        .size() > 0) {
                            // count is the number of items the adapter held before this page, read
                            // before setItems replaces them. It is used below to keep the scroll
                            // position near the old end.
                            int count = mHotelMineCommentAdapter.getCount();
                            int allCount = mQueryHotelCommentResult
                                    .getMineHotelComment().getAllCount();
                            if (allCount != 0) {
                                mQuavitiaCount.setText(allCount + "条来自示例网友的评论");
                            }
                            // The footer stays while fewer reviews are loaded than allCount and
                            // allCount is above one page. For example, with allCount 35, 20 loaded
                            // items keep the footer, and reaching 35 removes it. The footer count
                            // checks keep it from being attached twice.
                            if (mQueryHotelCommentResult.getMineCommentList().size() < allCount && allCount > QueryModel.PAGE_COUNT) {
                                if (mMineCommentList.getFooterViewsCount() <= 0) {
                                    mMineCommentList.addFooterView(mVLmore);
                                }
                            } else {
                                if (mMineCommentList.getFooterViewsCount() > 0) {
                                    mMineCommentList.removeFooterView(mVLmore);
                                }
                            }
                            // The footer is changed before setAdapter is called, which older
                            // ListView versions need when a footer is added.
                            mHotelMineCommentAdapter
                                    .setItems(mQueryHotelCommentResult
                                            .getMineCommentList());
                            mMineCommentList
                                    .setAdapter(mHotelMineCommentAdapter);
                            // Scrolls back from the old end by one page. For example, if the
                            // adapter held 20 items and PAGE_COUNT were 10, the list would jump to
                            // position 10.
                            mMineCommentList.setSelection(count - QueryModel.PAGE_COUNT);
                        }
                    } else {
                        showNoComment();
                    }
                } else {
                    showNoComment();
                }
            } else {
                showNoComment();
            }
        }

        @Override
        public void onQueryCanceled() {
            cancelDialog();
        }
    };

    /**
     * visible no comment
     */
    private void showNoComment() {
        mNOCommLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the scroll view keeps its place in the layout while the
        // no-comment message shows.
        mScrollView.setVisibility(View.INVISIBLE);
    }

    /***
     * set rating and star ui.
     *
     * @param daodaoHotelComment
     *            daodao hotelcomment
     */
    protected void setDaodaoUI(HotelComment daodaoHotelComment) {
        // Each bar is scaled to the total count, so its fill is that category's share. For
        // example, 30 good reviews out of 50 fill the good bar to 60 percent.
        mDaodaoRating.setRating(daodaoHotelComment.getScore());
        mScoreText.setText(daodaoHotelComment.getScore() + "/5");
        mGoodBar.setMax(daodaoHotelComment.getAllCount());
        mGoodBar.setProgress(daodaoHotelComment.getGoodCommentCount());
        mGoodCommentAmount.setText(daodaoHotelComment.getGoodCommentCount()
                + "条点评");
        mModerateBar.setMax(daodaoHotelComment.getAllCount());
        mModerateBar.setProgress(daodaoHotelComment
                .getModerateCommentCount());
        mModerateAmount.setText(daodaoHotelComment.getModerateCommentCount()
                + "条点评");
        mBadCommentBar.setMax(daodaoHotelComment.getAllCount());
        mBadCommentBar.setProgress(daodaoHotelComment
                .getBadCommentCount());
        mBadCommentAmount.setText(daodaoHotelComment.getBadCommentCount()
                + "条点评");
        mSumDaodaoComment.setText("来自" + daodaoHotelComment.getAllCount()
                + "条到到网旅行者的点评");
    }

    /***
     * set comment adapter.
     *
     * @param daodaoCommentList
     *            comment list
     */
    protected void setDaodaoAdapter(List<CommentContent> daodaoCommentList) {
        // The adapter is created in initData, so this check only matters if that order changes.
        // The list gets the adapter again each time, so it always shows the latest items.
        if (mHotelDaodaoCommentAdapter != null) {
            mHotelDaodaoCommentAdapter.setItems(daodaoCommentList);
            mDaodaoListView.setAdapter(mHotelDaodaoCommentAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.return_button:
            finish();
            break;
        case R.id.check_all_comment_daodao:
            // Nothing happens without a summary object or a more-comment URL, so the button does
            // nothing until a result supplies one.
            if (daodaoHotelComment != null
                    && !SclTools.isEmpty(daodaoHotelComment.getMoreCommentUrl())) {
                Intent intent = new Intent(this, ShowOtaBookActivity.class);
                intent.putExtra(ShowOtaBookActivity.FLAG, FLAG_DAODAO);
                intent.putExtra(QueryHotelDetailsActivity.HOTEL_BOOKURL,
                        daodaoHotelComment.getMoreCommentUrl());
                startActivity(intent);
                if (Tools.UMENG) {
                    MobclickAgent.onEvent(this, "COMMENT-DAODAO");
                }
            }
            break;
        case R.id.comment_return_button:
            finish();
            break;
        case R.id.left_button:
            if (Tools.UMENG) {
                MobclickAgent.onEvent(this, "COMMENT-CALL");
            }
            // 拔打电话
            callPhone();
            break;
        case R.id.right_button:
            // Closes every tracked activity except QueryHotelActivity; this screen does not call
            // finish itself here.
            mApplication.closeAllActivityExcept(QueryHotelActivity.class);
            break;
        case R.id.ButtonListMore:
            if (Tools.UMENG) {
                MobclickAgent.onEvent(this, "COMMENT-MORE");
            }
            // Requests the next page in append mode, so onQueryEnd uses the adapter's old item
            // count to place the scroll position.
            query(true);
            break;
        case R.id.call_layout:
            if (Tools.UMENG) {
                MobclickAgent.onEvent(this, "COMMENT-BOTTOM-CALL");
            }
            callPhone();
            break;
        default:
            break;
        }
    }

    /**
     * call telephone.
     */
    private void callPhone() {
        // Calls are placed only when the default room carries an OTA telephone number; otherwise
        // both call buttons do nothing.
        if (mDefaultRoom != null
                && !SclTools.isEmpty(mDefaultRoom.getmDefaultOtaTelephone())) {
            CallTelNumber callTelNumber = new CallTelNumber(this, mHandler);
            callTelNumber.callTel(mDefaultRoom.getmDefaultOtaTelephone());
        }
    }

    private View.OnTouchListener forbiddenRatingChanged = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch event, so the rating bar never sees input and
            // keeps the score that setDaodaoUI set.
            return true;
        }
    };

    private void cancelDialog() {
        // Guarded by isShowing, so the many callers (errors, results, cancel, onPause) can call
        // this safely when the dialog is already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
    }
}
