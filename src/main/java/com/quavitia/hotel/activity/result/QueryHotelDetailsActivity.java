/*
 * Shows one hotel's detail screen. It takes the chosen hotel and the date filter from the
 * launching Intent, asks the application's query model for that hotel's detail, and fills the
 * header, score, comment counts, facility icons and an expandable room list from the result. The
 * query listener drives the screen: it opens and closes the loading dialog and decides which of
 * the result, "no rooms" and "no list" layouts is visible. Tapping a room's child entry either
 * dials, opens an online booking page, or shows a bottom popup offering both, while a second popup
 * offers sharing by WeChat, Weibo or SMS; both popups dim the window through the shared
 * layoutParams and undim it when hidden. A broadcast receiver, registered in initData and removed
 * in onDestroy, sets the header image once a download this screen queued has finished.
 */
package com.quavitia.hotel.activity.result;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.activity.tab.GetSinaTokenActivity;
import com.quavitia.hotel.activity.tab.ShareMessageWithWeixin;
import com.quavitia.hotel.activity.tab.ShareSinaWeiboActivity;
import com.quavitia.hotel.adapter.HotelDetailAdapter;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelDetail;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.HotelOta;
import com.quavitia.hotel.bean.Room;
import com.quavitia.hotel.bean.client.BaseQueryResult;
import com.quavitia.hotel.bean.client.QueryHotelDetailResult;
import com.quavitia.hotel.bean.query.HotelDetailQueryParam;
import com.quavitia.hotel.bean.query.QueryListener;
import com.quavitia.hotel.calendar.SclCalendarActivity;
import com.quavitia.hotel.custom.CustomToast;
import com.quavitia.hotel.dialog.CallTelNumber;
import com.quavitia.hotel.dialog.LoadingDialog;
import com.quavitia.hotel.model.ClientModel;
import com.quavitia.hotel.model.QueryModel;
import com.quavitia.hotel.util.Sp;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.image.SclDownloadImageModel;
import com.dalritec.libs.util.SclTools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the OnClickListener for every view wired in setClickListener and for the booking popup's
 * buttons, so all those taps meet in onClick and are told apart by view id; group, child and
 * footer taps go to the separate listener fields at the end of the class.
 */
public class QueryHotelDetailsActivity extends ExpandableListActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the whole HotelDetail is passed to the facilities screen and
     * the map screen.
     */
    public static final String HOTELDETAILS_ITEM = "hoteldetails_item";

    /**
     * Extra keys for the Intents this screen sends; the started screens must read their values
     * under these same constants.
     */
    public static String HOTEL_ID = "hotel_id";

    public static String HOTEL_DEFAULT_ROOM = "hotel_deault_fangxing";

    public static String HOTEL_RECOMMEND = "hotel_recommend";

    public static String HOTEL_IMAGELIST = "hotel_imagelist";

    public static String HOTEL_BOOKURL = "hotel_bookurl";

    public static String HOTEL_TELEPHONE = "hotel_telephone";

    public static String HOTEL_PRIZE = "hotel_prize";

    /**
     * Request code for the calendar screen; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST_CODE_CHECK_TIME = 2003;

    /**
     * Weekday labels from R.array.week_items, indexed by Calendar.DAY_OF_WEEK minus one in
     * setCalMessage, so the array needs seven entries starting with Sunday.
     */
    private String[] week;

    /**
     * The window's own attribute object, shared by both popups: its alpha is set to 0.5 when a
     * popup opens and back to 1 when hidePopwindow or hidePopwindowBook closes one.
     */
    private WindowManager.LayoutParams layoutParams;

    private TheApplication mApplication;

    private QueryListener mQueryDetailListener;

    private QueryModel mQueryModel;

    private ClientModel mClientModel;

    private LoadingDialog mLoadingDialog;

    private HotelDetailAdapter mHotelDetailAdapter; //房型适配器

    private Handler mHandler;

    private HotelFilter mHotelFilter;

    private TextView mAmountPic; //此酒店共有XX张图片

    private ImageView mHotelImage;

    private TextView mHeadText;

    private Button mReturnHome;

    private Button mTeleButton;

    private Button mReturnButton;

    private Button mGoCommentButton;

    private FrameLayout mHotelPicLayout;

    private Button mGoDescription;

    private Button mGoServiceButton;

    private TextView mCommentAmount; //去XX条评论看看

    private TextView mScoreText; //X.X分

    private TextView mGoodPraiseText;

    private TextView mPraiseText;

    private TextView mBadPraiseText;

    private RelativeLayout mCalLayout;

    private TextView mCalCheckin;

    private TextView mCalCheckout;

    private TextView mDaysText;

    private RelativeLayout mNoLayout;

    private RelativeLayout mListLayout;

    private HotelDetail mHotelDetail;

    /**
     * The room offer most recently tapped in the list; the booking popup's call and online buttons
     * read it, so onChildClick must set it before that popup opens.
     */
    private HotelOta hotelOta;

    private PopupWindow mPopView;

    private PopupWindow mPopViewShare;

    private TextView mMessageText;

    private RelativeLayout mPopLayout;

    private RelativeLayout mRenqiLayout; //人气酒店

    private Button mShareWeixin;

    private Button mShareSina;

    private Button mShareMessage;

    private Button mCancelButton;

    private LinearLayout mLinear;

    private IWXAPI iwxapi;

    private Hotel mHotelSelected; //从列表中跳转过来的

    private Button mReturn;

    private Button mNoListButton;

    private RelativeLayout mNOListLayout;

    private RelativeLayout mNoDetailLayout;

    private RelativeLayout mShowMapLayout;

    private RelativeLayout mCollectLayout;

    public final static int SINA_WEIBO_CODE = 20000;

    private Oauth2AccessToken accessToken;

    /**
     * Link sent when sharing to WeChat; built from ClientModel.getH5Url when rooms arrive and
     * replaced by the hotel's tiny URL in shareWithWeixin whenever that is non-empty.
     */
    private String urlH5 = null;

    private QueryHotelDetailResult mQueryHotelDetailResult;

    private LoadImageReceiver mLoadImageReceiver;

    private RelativeLayout mShareLayout;

    private ScrollView mScrollView;

    /**
     * First room's telephone and price, kept between queries so onQueryEnd can pass them to
     * getH5Url.
     */
    private String telephone;

    private String price;

    private CallTelNumber callTelNumber;

    private SclDownloadImageModel mSclDownloadImageModel;

    /**
     * Footer row holding the "show all rooms" button; inflated once in initData, added by
     * setRoomList when there are more than ten rooms and removed by moreListener.
     */
    private View moreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_details_activity);

        // The order matters: initData reads the Intent extras and inflates moreView, which initUI
        // then uses; setClickListener reads mHotelFilter and creates the loading dialog; query
        // runs last so its listener and dialog already exist when it starts.
        initData();
        initUI();
        setClickListener();
        query();
    }

    /*
     * 数据、监听
     */
    private void initData() {
        mApplication = (TheApplication) this.getApplication();
        mQueryModel = mApplication.getQueryModel();
        mClientModel = mApplication.getClientModel();
        week = getResources().getStringArray(R.array.week_items);
        iwxapi = mApplication.getWXapi();
        mHandler = new Handler();
        layoutParams = this.getWindow().getAttributes();
        mSclDownloadImageModel = mApplication.getDownloadImageModel();

        //注册广播，广播用于图片的下载
        mLoadImageReceiver = new LoadImageReceiver();
        // The receiver hears the download model's finish broadcast for every image; onDestroy
        // unregisters it, and Android throws when asked to unregister a receiver that was never
        // registered, so this call must stay on onCreate's path.
        registerReceiver(mLoadImageReceiver, new IntentFilter(SclDownloadImageModel.BROADCAST_IMAGE_DOWNLOADED_FINISH));

        //打电话
        callTelNumber = new CallTelNumber(this, mHandler);

        // The adapter is given the list view and handler here but is only attached to the list in
        // setRoomList, after rooms arrive.
        mHotelDetailAdapter = new HotelDetailAdapter(this, getExpandableListView(), mHandler);

        List<Activity> mListActivity = mApplication.getActivityList();
        // Adds this activity to the application's activity list unless its runtime class is
        // QueryHotelActivity, so the home button's closeAllActivityExcept call can close this
        // screen too.
        if (!(this.getClass().getName().equals(QueryHotelActivity.class.getName()))) {
            mListActivity.add(this);
        }

        // Listener handed to the query model with each detail query; every callback closes the
        // loading dialog first and then picks the layout to show.
        mQueryDetailListener = new QueryListener() {
            @Override
            public void onQueryStart() {
                // Shows the loading dialog only when it exists and is not already up, so a second
                // start callback leaves it as it is.
                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }

            @Override
            public void onQueryError(String code) {
                cancelDialog();
                // Codes 10001 and 10003 show the no-rooms layout silently, 10002 adds the network
                // timeout toast, and 10006 only shows the parameter error toast and leaves the
                // layout untouched; any other code just closes the dialog.
                if ("10001".equals(code) || "10003".equals(code)) {
                    noResultLayoutCode();
                } else if ("10002".equals(code)) {
                    CustomToast.show(QueryHotelDetailsActivity.this, getResources().getString(R.string.network_timeout));
                    noResultLayoutCode();
                } else if ("10006".equals(code)) {
                    CustomToast.show(QueryHotelDetailsActivity.this, getResources().getString(R.string.error_parameter));
                }
            }

            @Override
            public void onQueryEnd(BaseQueryResult result) {
                cancelDialog();
                // A null result shows the same layout as an error code, while a result whose
                // HotelDetail is null changes nothing beyond closing the dialog.
                if (result != null) {
                    mQueryHotelDetailResult = (QueryHotelDetailResult) result;
                    if (mQueryHotelDetailResult != null) {
                        mHotelDetail = mQueryHotelDetailResult.getHotelDetail();
                        if (mHotelDetail != null) {
                            // Header, scores and facility icons are filled before the room check,
                            // so they appear even for a hotel with no rooms.
                            getHotelInformation(mHotelDetail);
                            setServiceContent(mHotelDetail);
                            // With at least one room, the list and scroll view are shown and both
                            // empty-state layouts hidden; with none, noResultLayoutOnlyList hides
                            // the list and shows its own empty layout instead.
                            if (mHotelDetail.mRooms != null && mHotelDetail.mRooms.size() > 0) {
                                setRoomList(mHotelDetail.mRooms);
                                getExpandableListView().setVisibility(View.VISIBLE);
                                mScrollView.setVisibility(View.VISIBLE);
                                mNOListLayout.setVisibility(View.GONE);
                                mNoLayout.setVisibility(View.GONE);
                                mListLayout.setVisibility(View.VISIBLE);
                                // The top-left phone button starts INVISIBLE in initUI and is
                                // shown only when the first room's default offer has a non-empty
                                // booking-call value; nothing here hides it again, so it stays
                                // visible across later queries.
                                if (mHotelDetail.mRooms.get(0).getmDefaultRoom() != null && !SclTools.isEmpty(mHotelDetail.mRooms.get(0).getmDefaultRoom().getmDefaultBookingCpcall())) {

                                    mTeleButton.setVisibility(View.VISIBLE);
                                }

                                // Price and telephone come from the first room, the telephone
                                // from its default offer when it has one. Price falls back to "".
                                // Telephone is not reset otherwise, so it keeps its previous
                                // value, which is null on first load.
                                if (mHotelDetail.getmRooms() != null && mHotelDetail.getmRooms().size() > 0 && mHotelDetail.getmRooms().get(0) != null && !SclTools.isEmpty(mHotelDetail.getmRooms().get(0).getmPrice())) {
                                    price = mHotelDetail.getmRooms().get(0).getmPrice();
                                    if (mHotelDetail.getmRooms().get(0).getmDefaultRoom() != null) {
                                        telephone = mHotelDetail.getmRooms().get(0).getmDefaultRoom().getmDefaultOtaTelephone();
                                    }

                                } else {
                                    price = "";
                                }
                                // The share link is built from the encrypted id, name, address,
                                // price, telephone and the four coordinate fields; a null
                                // telephone is passed through unchanged.
                                urlH5 = mClientModel.getH5Url(mHotelDetail.mEncryptId, mHotelDetail.mName, mHotelDetail.mAddress, price, telephone, mHotelDetail.mLa, mHotelDetail.mLo, mHotelDetail.mLag, mHotelDetail.mLog);

                            } else {
                                noResultLayoutOnlyList();
                            }

                            // Redraws the room list whether rooms were found or not, as long as
                            // the detail itself arrived.
                            if (mHotelDetailAdapter != null) {
                                mHotelDetailAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        noResultLayout();
                    }
                } else {
                    noResultLayoutCode();
                }
            }

            @Override
            public void onQueryCanceled() {
                cancelDialog();
            }
        };

        // A null group indicator removes the default expand arrow from every group row.
        getExpandableListView().setGroupIndicator(null);

        // The hotel chosen on the list screen and the date filter; query needs both, and initUI
        // reads the hotel for the title and grade.
        mHotelSelected = getIntent().getParcelableExtra(QueryHotelListResultActivity.HOTEL_ITEM);
        mHotelFilter = getIntent().getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);

        //显示更多查看更多
        moreView = LayoutInflater.from(mApplication).inflate(R.layout.list_more_view, null);
    }

    /*
     * 绑定界面
     */
    private void initUI() {
        mScrollView = (ScrollView) findViewById(R.id.ScrollViewRoot);
        mHeadText = (TextView) findViewById(R.id.text_title);
        TextView mHotelGradeText = (TextView) findViewById(R.id.text_title_grade);
        mReturnHome = (Button) findViewById(R.id.right_button);
        mTeleButton = (Button) findViewById(R.id.left_button);
        // Hidden until onQueryEnd finds a default offer with a booking-call value; INVISIBLE keeps
        // its space so the title does not shift.
        mTeleButton.setVisibility(View.INVISIBLE);
        mReturnButton = (Button) findViewById(R.id.return_button);
        mGoCommentButton = (Button) findViewById(R.id.comment_button);
        mHotelPicLayout = (FrameLayout) findViewById(R.id.hotel_pic_layout);
        mGoDescription = (Button) findViewById(R.id.go_description_button);
        mGoServiceButton = (Button) findViewById(R.id.go_service_button);
        mCommentAmount = (TextView) findViewById(R.id.show_comment_text);
        mScoreText = (TextView) findViewById(R.id.show_score_text);
        mGoodPraiseText = (TextView) findViewById(R.id.show_prairie_text);
        mPraiseText = (TextView) findViewById(R.id.middle_prairie_text);
        mBadPraiseText = (TextView) findViewById(R.id.bad_prairie_text);
        mAmountPic = (TextView) findViewById(R.id.show_amount_pic);
        mHotelImage = (ImageView) findViewById(R.id.hotel_imageview);

        mCalLayout = (RelativeLayout) findViewById(R.id.date_layout);
        mCalCheckin = (TextView) findViewById(R.id.calendar_checkin_text);
        mCalCheckout = (TextView) findViewById(R.id.calendar_checkout_text);
        mDaysText = (TextView) findViewById(R.id.days_text);

        mNoLayout = (RelativeLayout) findViewById(R.id.no_fangxing_layout);
        mListLayout = (RelativeLayout) findViewById(R.id.fangxing_list_layout);
        mReturn = (Button) findViewById(R.id.return_home_page);

        mNoDetailLayout = (RelativeLayout) findViewById(R.id.detail_content);
        mNOListLayout = (RelativeLayout) findViewById(R.id.no_fangxing_layout_list);
        mNoListButton = (Button) findViewById(R.id.return_home_list);

        // The footer's button is wired to moreListener here because moreView already exists from
        // initData; its label is fixed in code rather than taken from resources.
        Button moreButton = (Button) moreView.findViewById(R.id.ButtonListMore);
        moreButton.setOnClickListener(moreListener);
        moreButton.setText("--展开全部房型--");
        mRenqiLayout = (RelativeLayout) findViewById(R.id.welcome_hotel_layout);
        mShowMapLayout = (RelativeLayout) findViewById(R.id.map_hotel_layout);
        mCollectLayout = (RelativeLayout) findViewById(R.id.collect_layout);
        mShareLayout = (RelativeLayout) findViewById(R.id.share_layout);

        // Title and grade come from the list item, not from the detail, so they show before the
        // query returns; with no grade the grade text is hidden but keeps its space.
        if (mHotelSelected != null && !SclTools.isEmpty(mHotelSelected.mName)) {
            mHeadText.setText(mHotelSelected.mName);
        }
        if (mHotelSelected != null && !Tools.isEmpty(mHotelSelected.mGradeDesctiption)) {
            mHotelGradeText.setText(mHotelSelected.mGradeDesctiption);
        } else {
            mHotelGradeText.setVisibility(View.INVISIBLE);
        }

        mTeleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_telphone));
        mReturnHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_return_home));
        mReturnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_return));

        //订房方式选择
        View view = LayoutInflater.from(mApplication).inflate(R.layout.book_popwindow, null);
        // Booking popup, full width and as tall as its content; it is built once here and shown
        // from onChildClick when an offer allows both calling and booking online.
        mPopView = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopView.setAnimationStyle(R.style.MyPopwindow_anim_style);
        mPopView.update();
        mPopView.setFocusable(true);
        mPopView.setOutsideTouchable(true);
        RelativeLayout mPopLayoutBook = (RelativeLayout) view.findViewById(R.id.relativeLayout_pop);
        LinearLayout mLinearBook = (LinearLayout) view.findViewById(R.id.lineare);
        Button mTelButton = (Button) view.findViewById(R.id.call_button);
        Button mOnLineButton = (Button) view.findViewById(R.id.online_button);
        Button mCancelButtonBook = (Button) view.findViewById(R.id.cancle_button_book);
        mMessageText = (TextView) view.findViewById(R.id.message_text);
        mTelButton.setOnClickListener(this);
        mOnLineButton.setOnClickListener(this);
        mCancelButtonBook.setOnClickListener(this);
        // Back on the popup's root closes it through hidePopwindowBook, which also restores the
        // window alpha; returning false leaves the key event unconsumed.
        mPopLayoutBook.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    hidePopwindowBook();
                }
                return false;
            }
        });
        // Any touch on the popup's inner layout closes it; returning false does not consume the
        // touch.
        mLinearBook.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePopwindowBook();
                return false;
            }
        });

        //分享选择小窗口
        View viewShare = LayoutInflater.from(mApplication).inflate(R.layout.share_popwindow, null);
        // Share popup built the same way as the booking popup; its buttons and its Back and touch
        // handling are wired in setClickListener.
        mPopViewShare = new PopupWindow(viewShare, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopViewShare.setAnimationStyle(R.style.MyPopwindow_anim_style);
        mPopViewShare.update();
        mPopViewShare.setOutsideTouchable(true);
        mPopViewShare.setFocusable(true);
        mPopLayout = (RelativeLayout) viewShare.findViewById(R.id.relativeLayout_pop);
        mLinear = (LinearLayout) viewShare.findViewById(R.id.lineare);
        mShareWeixin = (Button) viewShare.findViewById(R.id.weixin_button);
        mShareSina = (Button) viewShare.findViewById(R.id.sina_button);
        mShareMessage = (Button) viewShare.findViewById(R.id.message_button);
        mCancelButton = (Button) viewShare.findViewById(R.id.cancle_button);
    }

    /*
     * 设置各个控件的事件监听
     */
    private void setClickListener() {
        mNoListButton.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        mCalLayout.setOnClickListener(this);
        mReturnButton.setOnClickListener(this);
        mReturnHome.setOnClickListener(this);
        mTeleButton.setOnClickListener(this);
        mGoCommentButton.setOnClickListener(this);
        mGoDescription.setOnClickListener(this);
        mGoServiceButton.setOnClickListener(this);
        mHotelPicLayout.setOnClickListener(this);
        mRenqiLayout.setOnClickListener(this);
        mShowMapLayout.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
        // Custom group and child listeners replace the list's default expand and click behaviour;
        // see groupClickListener and childClickListener below.
        getExpandableListView().setOnGroupClickListener(groupClickListener);
        getExpandableListView().setOnChildClickListener(childClickListener);
        mShareWeixin.setOnClickListener(this);
        mShareSina.setOnClickListener(this);
        mShareMessage.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        // Back on the share popup's root closes it and restores the window alpha, without
        // consuming the key.
        mPopLayout.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    hidePopwindow();
                }
                return false;
            }
        });
        mLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePopwindow();
                return false;
            }
        });
        // The loading dialog's cancel action stops the detail query and finishes the activity, so
        // backing out of the wait leaves this screen entirely.
        mLoadingDialog = new LoadingDialog(this, this.getResources().getString(R.string.loading_data_waite), false, new Runnable() {
            @Override
            public void run() {
                if (mQueryModel != null) {
                    mQueryModel.stopQueryHotelDetail();
                }
                finish();
            }
        });
        //设置日期
        if (mHotelFilter != null) {
            // Date labels are filled from the filter the list screen passed; with no filter they
            // keep the text from the layout.
            setCalMessage(mHotelFilter.getCheckInTime(), mHotelFilter.getCheckOutTime());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every analytics call in this class is guarded by Tools.UMENG, so with the flag off no
        // session or event is recorded.
        if (Tools.UMENG) {
            MobclickAgent.onResume(this);
        }
        if (Tools.UMENG) {
            MobclickAgent.onEvent(this, "DETAIL-IN");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Tools.UMENG) {
            MobclickAgent.onPause(this);
        }
        // Leaving the screen stops any running detail query and closes the dialog; onResume does
        // not start it again, so a query cut short this way leaves the layout as it was until
        // onActivityResult calls query.
        mQueryModel.stopQueryHotelDetail();
        cancelDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLoadImageReceiver);
    }

    private void query() {
        // Requests nothing unless a hotel with a non-empty id was passed in, in which case the
        // dialog never appears; mHotelFilter must be non-null here because its times are read
        // directly.
        if (mHotelSelected != null && !Tools.isEmpty(mHotelSelected.mId)) {
            HotelDetailQueryParam param = new HotelDetailQueryParam(this);
            param.mHandler = mHandler;
            param.mHotelid = mHotelSelected.mId;
            // Times are seconds since the epoch (setCalMessage multiplies them by 1000) sent as
            // decimal strings, so 86400 becomes "86400".
            param.checkin = "" + mHotelFilter.getCheckInTime();
            param.checkout = "" + mHotelFilter.getCheckOutTime();
            param.mQueryListener = mQueryDetailListener;
            mQueryModel.queryHotelDetail(param);
        }
    }

    /**
     * Hides the no-rooms layout while keeping its space, and removes the detail content.
     */
    private void noResultLayout() {
        mNoLayout.setVisibility(View.INVISIBLE);
        mNoDetailLayout.setVisibility(View.GONE);
    }

    /**
     * Empty state for a failed or null query: shows the no-rooms layout, removes the detail
     * content and keeps the scroll view visible.
     */
    private void noResultLayoutCode() {
        mNoLayout.setVisibility(View.VISIBLE);
        mNoDetailLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Empty state for a hotel found without rooms: only the room list is removed and its own empty
     * layout shown, so the header and scores stay visible.
     */
    private void noResultLayoutOnlyList() {
        getExpandableListView().setVisibility(View.GONE);
        mNOListLayout.setVisibility(View.VISIBLE);
        if (Tools.UMENG) {
            MobclickAgent.onEvent(this, "DETAIL-NOBOOK");
        }
    }

    /**
     * 初始化酒店信息
     */
    protected void getHotelInformation(HotelDetail mHotel) {
        // Each text is set only for a non-empty value, so after a second query an empty field
        // keeps the text from the first; the comment count is the one field that is cleared.
        if (!SclTools.isEmpty(mHotel.mDaodaoscore)) {
            mScoreText.setText(mHotel.mDaodaoscore);
        }
        if (!SclTools.isEmpty(mHotel.mCommentAmount)) {
            mCommentAmount.setText(mHotel.mCommentAmount + "条评论");
        } else {
            mCommentAmount.setText("");
        }

        if (!SclTools.isEmpty(mHotel.mGoodCommentPercent)) {
            mGoodPraiseText.setText("好评:" + mHotel.mGoodCommentPercent);

        }
        if (!SclTools.isEmpty(mHotel.mModerateCommentPercent)) {
            mPraiseText.setText("中评:" + mHotel.mModerateCommentPercent);
        }
        if (!SclTools.isEmpty(mHotel.mBadCommentPercent)) {
            mBadPraiseText.setText("差评:" + mHotel.mBadCommentPercent);
        }
        // The address button falls back to the hotel name when the address is empty.
        if (!SclTools.isEmpty(mHotel.mAddress)) {
            mGoDescription.setText(mHotel.mAddress);
        } else {
            mGoDescription.setText(mHotel.mName);
        }

        if (mHotel.mImages != null && mHotel.mImages.size() >= 0) {
            // Picture count label, e.g. 12 images gives "共12张".
            mAmountPic.setText("共" + mHotel.mImages.size() + "张");
        } else {
            mAmountPic.setText("共0张");
        }

        // The header image comes from the list item's icon, loaded from disk by loadIcon; failing
        // that, the first detail image is queued for download by checkoutIcon and
        // LoadImageReceiver sets it once the file arrives.
        if (mHotelSelected != null) {
            mHotelSelected.loadIcon(mApplication);
            if (mHotelSelected.mIcon != null) {
                mHotelImage.setBackgroundDrawable(new BitmapDrawable(mHotelSelected.mIcon));
            } else {
                if (mHotel != null && mHotel.mImages != null && mHotel.mImages.size() > 0) {
                    checkoutIcon(mHotel.mImages.get(0));
                }
            }
        } else if (mHotel != null && mHotel.mImages != null && mHotel.mImages.size() > 0) {
            checkoutIcon(mHotel.mImages.get(0));
        }
    }

    private void checkoutIcon(HotelDetail.HotelImage image) {
        // Images without a name are skipped, because the name is used as the file name in the
        // icons directory.
        if (!Tools.isEmpty(image.getImageName())) {
            String name = image.getImageName();
            // Creates the icons directory when the application has no path for it yet, so the file
            // check below has a folder to look in.
            if (SclTools.isEmpty(mApplication.getIconsPath())) {
                mApplication.createPath();
            }
            File file = new File(mApplication.getIconsPath(), name);
            // A download is queued only when no file of that name is in the icons directory and
            // both the directory path and the image URL are non-empty.
            if (!file.exists()) {
                if (!SclTools.isEmpty(mApplication.getIconsPath()) && !SclTools.isEmpty(image.getImage())) {
                    SclDownloadImageModel.Image dimi = new SclDownloadImageModel.Image();
                    // The flag marks this download as coming from this screen, so
                    // LoadImageReceiver can ignore finish broadcasts for other screens' images.
                    dimi.mFlag = LoadImageReceiver.HOTEL_ICON_FLAG_DETAIL;
                    dimi.mName = name;
                    dimi.mUrl = image.getImage();
                    dimi.mPath = mApplication.getIconsPath();
                    mSclDownloadImageModel.appendImage(dimi);
                }
            }
        }
    }

    /**
     * 服务设施列表
     */
    protected void setServiceContent(HotelDetail mHotelDet) {
        // Each facility icon is only ever made visible, never hidden, so an icon shown for one
        // result stays shown for a later one.
        if (!SclTools.isEmpty(mHotelDet.mBigbedroom)) {
            findViewById(R.id.bigbedroom_pic).setVisibility(View.VISIBLE);
        }
        if (!SclTools.isEmpty(mHotelDet.mEntertainment)) {
            findViewById(R.id.entertainment_pic).setVisibility(View.VISIBLE);
        }
        if (!SclTools.isEmpty(mHotelDet.mMeeting)) {
            findViewById(R.id.meeting_pic).setVisibility(View.VISIBLE);
        }
        if (!SclTools.isEmpty(mHotelDet.mInternet)) {
            findViewById(R.id.internet_pic).setVisibility(View.VISIBLE);
        }
        if (!SclTools.isEmpty(mHotelDet.mPark)) {
            findViewById(R.id.park_pic).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 房型列表
     */
    protected void setRoomList(ArrayList<Room> mRooms) {

        if (mRooms != null) {
            // More than 10 rooms shows the first 10 and adds the "show all" footer. With 14 rooms,
            // 10 appear until the footer is tapped, and then all 14 appear. A footer from an
            // earlier result goes first, so a new query never shows it twice.
            getExpandableListView().removeFooterView(moreView);
            if (mRooms.size() > 10) {
                List<Room> mRoom = mRooms.subList(0, 10);
                mHotelDetailAdapter.setItems(mRoom);
                getExpandableListView().addFooterView(moreView);
            } else {
                mHotelDetailAdapter.setItems(mRooms);
            }

            // The adapter is set anew each time, then the first group is expanded when the list
            // has rows, so the first room's entries show without a tap.
            getExpandableListView().setAdapter(mHotelDetailAdapter);
            if (getExpandableListView() != null && getExpandableListView().getCount() > 0) {
                getExpandableListView().expandGroup(0);
            }

        }

    }

    @Override
    public void onClick(View view) {
        Intent i = null;
        switch (view.getId()) {
            case R.id.return_button: // 返回按钮
                finish();
                break;
            // Dials the telephone of the offer last tapped in the list; with no number the tap
            // only closes the popup and records the event.
            case R.id.call_button: //电话

                if (hotelOta != null && !SclTools.isEmpty(hotelOta.getmOtaTelephone())) {
                    callTelNumber.callTel(hotelOta.getmOtaTelephone());
                }

                hidePopwindowBook();
                if (Tools.UMENG) {
                    MobclickAgent.onEvent(this, "BOOK-CALL");
                }
                break;
            // Opens the booking page with the tapped offer's URL, cash-back amount and telephone;
            // the popup closes whether or not an offer was set.
            case R.id.online_button:
                if (hotelOta != null) {
                    Intent intentBook = new Intent(this, ShowOtaBookActivity.class);
                    intentBook.putExtra(HOTEL_BOOKURL, hotelOta.getmBookUrl());
                    intentBook.putExtra(HOTEL_PRIZE, hotelOta.getmPrize());
                    intentBook.putExtra(HOTEL_TELEPHONE, hotelOta.getmOtaTelephone());
                    startActivity(intentBook);

                }
                hidePopwindowBook();
                if (Tools.UMENG) {
                    MobclickAgent.onEvent(this, "BOOK-ONLINE");
                }
                break;
            case R.id.cancle_button_book: //取消
                hidePopwindowBook();
                break;
            // Dials the first room's default offer telephone; when any link in that chain is
            // missing or the number is empty, the tap only records the event.
            case R.id.left_button: //左上角电话
                if (mHotelDetail != null && mHotelDetail.mRooms != null && mHotelDetail.mRooms.size() > 0 && mHotelDetail.mRooms.get(0) != null && mHotelDetail.mRooms.get(0).getmDefaultRoom() != null) {
                    String telNumber = mHotelDetail.mRooms.get(0).getmDefaultRoom().getmDefaultOtaTelephone();
                    if (!SclTools.isEmpty(telNumber)) {
                        callTelNumber.callTel(telNumber);
                    }
                }
                if (Tools.UMENG) {
                    MobclickAgent.onEvent(this, "DETAIL-TOPCALL");
                }
                break;
            case R.id.right_button: // 返回首页
                // Closes every activity in the application's list except QueryHotelActivity, which
                // returns the user to that screen.
                this.mApplication.closeAllActivityExcept(QueryHotelActivity.class);
                break;
            // The comment screen receives the hotel id and, when the first room has one, its
            // default offer.
            case R.id.comment_button: // 去评论看看
                if (mHotelDetail != null) {
                    Intent commentIntent = new Intent(this, HotelCommentActivity.class);
                    if (mHotelDetail.mRooms != null && mHotelDetail.mRooms.size() > 0 && mHotelDetail.mRooms.get(0).getmDefaultRoom() != null) {
                        commentIntent.putExtra(HOTEL_DEFAULT_ROOM, mHotelDetail.mRooms.get(0).getmDefaultRoom());
                    }
                    commentIntent.putExtra(HOTEL_ID, mHotelDetail.mId);
                    startActivity(commentIntent);
                    if (Tools.UMENG) {
                        MobclickAgent.onEvent(this, "DETAIL-COMMENT");
                    }
                }
                break;
            // The image list screen opens only when the detail has images; otherwise the tap does
            // nothing.
            case R.id.hotel_pic_layout: //查看全部图片
                if (mHotelDetail != null && mHotelDetail.getmImages() != null && mHotelDetail.getmImages().size() > 0) {
                    Intent mPicIntent = new Intent(this, HotelImageListActivity.class);
                    mPicIntent.putParcelableArrayListExtra(HOTEL_IMAGELIST, mHotelDetail.getmImages());
                    startActivity(mPicIntent);
                    if (Tools.UMENG) {
                        MobclickAgent.onEvent(this, "DETAIL-PICTURE");
                    }
                }
                break;
            case R.id.go_description_button: //跳转查看地址
                gotoHotelMap();
                if (Tools.UMENG) {
                    MobclickAgent.onEvent(this, "DETAIL-MAP");
                }
                break;
            case R.id.go_service_button: //设施界面
                if (mHotelDetail != null) {
                    Intent intentService = new Intent(this, HotelBriefActivity.class);
                    intentService.putExtra(HOTELDETAILS_ITEM, mHotelDetail);
                    if (mHotelDetail.mRooms != null && mHotelDetail.mRooms.size() > 0 && mHotelDetail.mRooms.get(0).getmDefaultRoom() != null) {
                        intentService.putExtra(HOTEL_DEFAULT_ROOM, mHotelDetail.mRooms.get(0).getmDefaultRoom());
                    }
                    startActivity(intentService);
                    if (Tools.UMENG) {
                        MobclickAgent.onEvent(this, "DETAIL-EQUIPMENT");
                    }
                }
                break;
            // The calendar receives the current filter; its answer is handled in onActivityResult
            // under REQUEST_CODE_CHECK_TIME.
            case R.id.date_layout: //跳转入住时间选择
                i = new Intent(this, SclCalendarActivity.class);
                i.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
                startActivityForResult(i, REQUEST_CODE_CHECK_TIME);
                if (Tools.UMENG) {
                    MobclickAgent.onEvent(this, "DETAIL-CALENDAR");
                }
                break;
            case R.id.return_home_list: // 返回首页
                finish();
                break;
            // Shows the nearby recommended hotels from the last result with the current dates, or
            // a toast when that list is missing or empty.
            case R.id.welcome_hotel_layout: //人气酒店
                if (mQueryHotelDetailResult != null && mQueryHotelDetailResult.getRecommendList() != null && mQueryHotelDetailResult.getRecommendList().size() > 0) {
                    Intent intentRenqi = new Intent(this, HotelPopularAroundActivity.class);
                    intentRenqi.putParcelableArrayListExtra(HOTEL_RECOMMEND, mQueryHotelDetailResult.getRecommendList());
                    intentRenqi.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
                    startActivity(intentRenqi);
                    if (Tools.UMENG) {
                        MobclickAgent.onEvent(this, "DETAIL-RECOMMEND");
                    }
                } else {
                    CustomToast.show(this, "附近没有人气酒店");
                }
                break;
            case R.id.map_hotel_layout: // 查看地址
                gotoHotelMap();
                if (Tools.UMENG) {
                    MobclickAgent.onEvent(this, "DETAIL-FOLLOW");
                }
                break;
            // Reads the stored favourites, drops entries whose id matches the selected hotel,
            // appends a new Hotel built from the detail plus the list item's grade and image, and
            // writes the list back. With [A, B] stored and B selected, the result is [A, B'] with
            // B' last, so collecting a hotel stored once moves it to the end instead of adding a
            // copy.
            case R.id.collect_layout: //收藏酒店
                if (mQueryHotelDetailResult != null && mHotelSelected != null) {
                    Hotel mHotel = new Hotel();
                    List<Hotel> temp = Sp.getMyCollectHotels();
                    for (int i1 = 0; i1 < temp.size(); i1++) {
                        if (temp.get(i1).mId.equals(mHotelSelected.mId)) {
                            temp.remove(temp.get(i1));
                        }
                    }

                    mHotel.mId = mQueryHotelDetailResult.getHotelDetail().mId;
                    mHotel.mName = mQueryHotelDetailResult.getHotelDetail().mName;
                    mHotel.mAround = mQueryHotelDetailResult.getHotelDetail().mLandmark;
                    mHotel.mHoteladdress = mQueryHotelDetailResult.getHotelDetail().mAddress;
                    mHotel.mCommentScore = mQueryHotelDetailResult.getHotelDetail().mDaodaoscore;
                    mHotel.mGradeDesctiption = mHotelSelected.mGradeDesctiption;
                    mHotel.mCommentAmount = mQueryHotelDetailResult.getHotelDetail().mCommentAmount;
                    if (mHotelSelected != null) {
                        mHotel.mImage = mHotelSelected.mImage;
                        mHotel.mImageName = mHotelSelected.mImageName;
                    }
                    temp.add(mHotel);

                    Sp.putMyCollectHotels(temp);
                    CustomToast.show(this, "收藏成功");
                    if (Tools.UMENG) {
                        MobclickAgent.onEvent(this, "DETAIL-COLLECTION");
                    }
                }

                break;
            // Toggles the share popup: a tap while it is showing dismisses it, otherwise the
            // window is dimmed and the popup is shown at the bottom, anchored to the share layout.
            case R.id.share_layout: //分享以下
                if (mPopViewShare.isShowing()) {
                    mPopViewShare.dismiss();
                } else {
                    layoutParams.alpha = 0.5f;
                    this.getWindow().setAttributes(layoutParams);
                    mPopViewShare.showAtLocation((RelativeLayout) findViewById(R.id.share_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                if (Tools.UMENG) {
                    MobclickAgent.onEvent(this, "DETAIL-SHARE");
                }
                break;
            case R.id.return_home_page: //无列表界面返回
                finish();
                break;
            /*
             *  分享微信、短信、取消
             */
            case R.id.weixin_button:
                // Shares to WeChat only when its client package is installed, otherwise shows a
                // toast; the share popup closes in both cases.
                if (Tools.isPackageInstalled(mApplication, "com.tencent.mm")) {
                    shareWithWeixin();
                } else {
                    CustomToast.show(this, this.getResources().getString(R.string.no_tencent_weixin));
                }

                hidePopwindow();
                break;
            case R.id.sina_button:// 微博分享
                // Weibo text joins the hotel name, address and tiny URL; with no detail loaded
                // nothing is shared but the popup still closes.
                if (mHotelDetail != null) {
                    shareWithSinaWeibo("亲,我住在这里【" + mHotelDetail.mName + "】,地址【" + mHotelDetail.mAddress + "】,来找我把." + mHotelDetail.mTinyURL);
                }
                hidePopwindow();
                break;
            case R.id.message_button:// 短信分享
                shareWithShortMessage();
                hidePopwindow();
                break;
            case R.id.cancle_button:
                hidePopwindow();
                break;
            default:
                break;
        }
    }

    /**
     * Restores the window alpha only when it actually dismisses a showing popup, so calling it
     * twice is harmless.
     */
    private void hidePopwindow() {
        if (mPopViewShare != null) {
            if (mPopViewShare.isShowing()) {
                mPopViewShare.dismiss();
                layoutParams.alpha = 1f;
                this.getWindow().setAttributes(layoutParams);
            }
        }
    }

    /**
     * Same as hidePopwindow, but for the booking popup.
     */
    private void hidePopwindowBook() {
        if (mPopView != null) {
            if (mPopView.isShowing()) {
                mPopView.dismiss();
                layoutParams.alpha = 1f;
                this.getWindow().setAttributes(layoutParams);
            }
        }
    }

    //新浪分享
    private void shareWithSinaWeibo(String msg) {
        // With a stored token whose session is valid the share screen opens directly; otherwise
        // the token screen opens and receives the same message extra, so the text is still there
        // once a token is obtained.
        accessToken = Sp.readAccessToken(this); // 获取token
        if (accessToken != null && accessToken.isSessionValid()) {
            Intent mSinaIntent = new Intent(this, ShareSinaWeiboActivity.class);
            mSinaIntent.putExtra(ShareSinaWeiboActivity.EXTRA_WEIBO_CONTENT, msg);
            startActivity(mSinaIntent);
        } else {
            Intent intent = new Intent(this, GetSinaTokenActivity.class);
            intent.putExtra(ShareSinaWeiboActivity.EXTRA_WEIBO_CONTENT, msg);
            startActivity(intent);
        }
    }

    /**
     * 微信好友分享
     */
    private void shareWithWeixin() {
        String title = null;
        String mContextMess = null;
        Bitmap bitmap;
        if (mHotelDetail != null) {
            // The price comes from the first room, when there is one.
            if (!SclTools.isEmpty(mHotelDetail.mName) && !mHotelDetail.getmRooms().isEmpty() && !SclTools.isEmpty(mHotelDetail.getmRooms().get(0).getmPrice())) {
                // With name "Lakeside" and price "199" the title is "Lakeside     ￥199", five
                // spaces between; a name without a price gives the bare name, and no name gives
                // the fixed default title.
                title = mHotelDetail.mName + "     " + "￥" + mHotelDetail.getmRooms().get(0).getmPrice();
            } else if (!SclTools.isEmpty(mHotelDetail.mName)) {
                title = mHotelDetail.mName;
            } else {
                title = "示例应用";
            }

            // The message body is the address plus a tap hint, or a fixed promotional line when
            // the address is empty.
            if (!SclTools.isEmpty(mHotelDetail.mAddress)) {
                mContextMess = mHotelDetail.mAddress + "(点这里查看详情)";
            } else {
                mContextMess = "开房神器，出门必备利器，你也来下载一个";
            }

            // The tiny URL, when present, replaces the link built in onQueryEnd and stays in urlH5
            // afterwards.
            if (!SclTools.isEmpty(mHotelDetail.mTinyURL)) {
                urlH5 = mHotelDetail.mTinyURL;
            }
        }
        // Uses the list item's icon when it was loaded, otherwise the bundled hotel_icon drawable
        // as the thumbnail.
        if (mHotelSelected.mIcon != null) {
            bitmap = mHotelSelected.mIcon;
        } else {
            bitmap = ((BitmapDrawable) mApplication.getResources().getDrawable(R.drawable.hotel_icon)).getBitmap();

        }
        ShareMessageWithWeixin withWeixin = new ShareMessageWithWeixin();
        // Sends through the IWXAPI instance held by the application, with title, thumbnail, body
        // and link.
        withWeixin.sendMessage(iwxapi, title, bitmap, mContextMess, urlH5);
    }

    /**
     * 短信分享
     */
    private void shareWithShortMessage() {
        if (mHotelDetail != null) {
            // Built by string concatenation, so a null name, address or tiny URL appears in the
            // text as "null".
            String message = "亲,我住在这里【" + mHotelDetail.mName + "】,地址【" + mHotelDetail.mAddress + "】,来找我把." + mHotelDetail.mTinyURL;
            Tools.sendSMS(message, this);
        }
    }

    /**
     * 取消Dialog
     */
    private void cancelDialog() {
        if (mLoadingDialog != null) {
            // Dismisses only a dialog that is showing; it is called from each listener callback
            // and from onPause.
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog.cancel();
            }
        }
    }

    /**
     * 重新设置日期
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHECK_TIME:
                // Acts only on a calendar result code with data; any other result leaves the dates
                // as they were.
                if (resultCode == SclCalendarActivity.RESULT_CALENDAR && data != null) {
                    mHotelFilter = data.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
                    // The filter is replaced in either case, so later calendar and recommendation
                    // launches get the new dates; only a true flag also runs a new detail query.
                    boolean flag = data.getBooleanExtra(SclCalendarActivity.RETURN_FLAG, false);
                    if (mHotelFilter != null) {
                        setCalMessage(mHotelFilter.getCheckInTime(), mHotelFilter.getCheckOutTime());
                        if (flag) {
                            query();
                        }
                    }
                }
                break;
        }
    }

    /*
     * 查看酒店位置
     */
    private void gotoHotelMap() {
        // The map screen receives the whole detail and, when the first room has one, its default
        // offer; with no detail loaded the tap does nothing.
        if (mHotelDetail != null) {
            Intent intentMap = new Intent(this, ShowAddressMapActivity.class);
            intentMap.putExtra(HOTELDETAILS_ITEM, mHotelDetail);
            if (mHotelDetail.mRooms != null && mHotelDetail.mRooms.size() > 0 && mHotelDetail.mRooms.get(0).getmDefaultRoom() != null) {
                intentMap.putExtra(HOTEL_DEFAULT_ROOM, mHotelDetail.mRooms.get(0).getmDefaultRoom());
            }
            startActivity(intentMap);
        }
    }

    /*
     * 设置各种界面的日期和天数
     */
    private void setCalMessage(long checkInTime, long checkOutTime) {
        Calendar calendar = Calendar.getInstance();
        // Filter times are seconds, so they are multiplied by 1000 for the millisecond Calendar
        // API, read in the device's default time zone.
        calendar.setTimeInMillis(1000l * checkInTime);
        int monthIn = calendar.get(Calendar.MONTH);
        int dayIn = calendar.get(Calendar.DATE);
        int weekIn = calendar.get(Calendar.DAY_OF_WEEK);

        calendar.setTimeInMillis(1000l * checkOutTime);
        int monthOut = calendar.get(Calendar.MONTH);
        int dayOut = calendar.get(Calendar.DATE);
        int weekOut = calendar.get(Calendar.DAY_OF_WEEK);

        // Calendar.MONTH starts at 0, hence the +1, and DAY_OF_WEEK runs from 1 for Sunday, so a
        // Sunday check-in reads week[0].
        mCalCheckin.setText((monthIn + 1) + "月" + dayIn + "  " + week[weekIn - 1]);
        mCalCheckout.setText((monthOut + 1) + "月" + dayOut + "  " + week[weekOut - 1]);
        // Nights come from integer division by the seconds in a day: a gap of 172800 gives "2晚",
        // and a gap of 129600 rounds down to "1晚".
        mDaysText.setText(((checkOutTime - checkInTime) / 86400L) + "晚");
    }

    /*
     * 加载图片广播
     */

    private class LoadImageReceiver extends BroadcastReceiver {

        /**
         * Flag set on downloads queued by checkoutIcon and matched in onReceive to pick out this
         * screen's broadcasts.
         */
        public static final String HOTEL_ICON_FLAG_DETAIL = "hotel_icon_flag_detail";

        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra(SclDownloadImageModel.EXTRA_IMAGE_FLAG);
            // Other screens' download broadcasts arrive here too and are ignored unless their flag
            // matches.
            if (HOTEL_ICON_FLAG_DETAIL.equals(flag)) {
                if (mHotelDetail != null && mHotelDetail.mImages != null && mHotelDetail.mImages.size() > 0) {
                    // Loads the first detail image from disk and sets it as the header background
                    // only if the load produced a bitmap.
                    mHotelDetail.getmImages().get(0).loadIcon(mApplication);
                    if (mHotelDetail.getmImages().get(0).mIcon != null) {
                        mHotelImage.setBackgroundDrawable(new BitmapDrawable(mHotelDetail.getmImages().get(0).mIcon));
                    }

                }
            }
        }
    }

    //显示更多按钮监听
    private View.OnClickListener moreListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Replaces the first ten rooms with the full list and removes the footer, so it is
            // offered once per result; setRoomList adds it back when a new result has more than
            // ten rooms.
            if (mHotelDetail != null && mHotelDetail.mRooms != null) {
                mHotelDetailAdapter.setItems(mHotelDetail.mRooms);
                getExpandableListView().removeFooterView(moreView);
            }
            if (Tools.UMENG) {
                MobclickAgent.onEvent(QueryHotelDetailsActivity.this, "DETAIL-MOREROOM");
            }
        }
    };

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (mHotelDetailAdapter != null) {
                // Accordion behaviour: every other group is collapsed and the tapped one toggled.
                // With groups 0 to 3 and group 1 open, tapping 2 leaves only 2 open, and tapping 2
                // again closes it.
                for (int i = 0; i < mHotelDetailAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        getExpandableListView().collapseGroup(i);
                    } else {
                        if (getExpandableListView().isGroupExpanded(groupPosition)) {
                            getExpandableListView().collapseGroup(groupPosition);
                        } else {
                            getExpandableListView().expandGroup(groupPosition);
                        }
                    }
                }
            }

            if (Tools.UMENG) {
                MobclickAgent.onEvent(QueryHotelDetailsActivity.this, "DETAIL-ROOM");
            }
            // Returning true consumes the tap, so the list's default handling does not toggle the
            // group back.
            return true;
        }
    };

    //点击child事件
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {


        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            if (mHotelDetailAdapter != null) {
                // The tapped offer is kept in hotelOta because the booking popup's buttons act on
                // it after this method returns.
                hotelOta = (HotelOta) mHotelDetailAdapter.getChild(groupPosition, childPosition);
                // Only offers whose book state is "1" react; other taps just record the general
                // booking event.
                if (hotelOta != null && !SclTools.isEmpty(hotelOta.getmBookState()) && hotelOta.getmBookState().equals("1")) {
                    String number = hotelOta.getmOtaTelephone();
                    if (!SclTools.isEmpty(hotelOta.getmBookingcpc()) && !SclTools.isEmpty(hotelOta.getmBookingCpccall())) {
                        // The two flags pick the action: both "1" shows the booking popup, "0" and
                        // "1" dials directly, and "1" and "0" opens the booking page; both "0" or
                        // any other pair does nothing.
                        if (hotelOta.getmBookingcpc().equals("1") && hotelOta.getmBookingCpccall().equals("1")) {
                            // The cash-back line appears only when the amount is non-empty and not
                            // "0", e.g. "30" gives a red "30元" in the message.
                            if (!SclTools.isEmpty(hotelOta.getmPrize()) && !hotelOta.getmPrize().equals("0")) {
                                mMessageText.setVisibility(View.VISIBLE);
                                mMessageText.setText(Html.fromHtml("立即在线预定，入住后即可获得<font color='#f81c1c'>" + hotelOta.getmPrize() + "元</font>返现。"));
                            } else {
                                mMessageText.setVisibility(View.GONE);
                            }

                            layoutParams.alpha = 0.5f;
                            getWindow().setAttributes(layoutParams);
                            // The popup is anchored to the share layout and placed at the bottom
                            // centre, after the window has been dimmed.
                            mPopView.showAtLocation((RelativeLayout) findViewById(R.id.share_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            if (Tools.UMENG) {
                                MobclickAgent.onEvent(QueryHotelDetailsActivity.this, "BOOK-IN");
                            }

                        } else if (hotelOta.getmBookingcpc().equals("0") && hotelOta.getmBookingCpccall().equals("1")) {
                            if (!SclTools.isEmpty(number)) {
                                callTelNumber.callTel(number);
                            }
                            if (Tools.UMENG) {
                                MobclickAgent.onEvent(QueryHotelDetailsActivity.this, "DETAIL-CALL");
                            }
                        } else if (hotelOta.getmBookingcpc().equals("1") && hotelOta.getmBookingCpccall().equals("0")) {

                            // Opens the booking page with only the offer's URL, unlike the popup's
                            // online button, which also passes amount and telephone.
                            Intent intent = new Intent(QueryHotelDetailsActivity.this, ShowOtaBookActivity.class);
                            intent.putExtra(HOTEL_BOOKURL, hotelOta.getmBookUrl());
                            startActivity(intent);
                            if (Tools.UMENG) {
                                MobclickAgent.onEvent(QueryHotelDetailsActivity.this, "DETAIL-ONLINE");
                            }
                        }
                    }
                }

                // Recorded for every child tap while the adapter exists, whatever the offer's
                // state.
                if (Tools.UMENG) {
                    MobclickAgent.onEvent(QueryHotelDetailsActivity.this, "DETAIL-BOOK");
                }
            }
            // Returning true marks the child click as handled by this listener.
            return true;
        }
    };

}
