/*
 * Home screen of the hotel search app, built on a horizontal drawer scroll view that holds a left
 * menu panel and the main search form side by side. Touches, flings, the menu key and the title
 * buttons all snap that drawer fully open or fully closed. The form's city, dates, keyword and
 * price are drawn from a shared HotelMainActModel in onUpdateViewsWithActModel, and each field
 * opens a picker activity. Search, the nearby button and shaking hand the main model to a
 * HotelListActModel kept in the app under HotelListActivity's class name, then open the list.
 * Banner refreshes, downloads and location results all come back through that same model.
 */
package com.quavitia.hotel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.hotel.adapter.HotelMainMenuAdapter;
import com.quavitia.hotel.view.HotelCheckInoutButton;
import com.quavitia.hotel.view.HotelDrawerScrollView;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.hotel.view.HotelMainActivityTieltView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelListActModel;
import com.quavitia.model.hotel.HotelListSelectKeywordActModel;
import com.quavitia.model.hotel.HotelMainActModel;
import com.quavitia.model.hotel.HotelMainActModel.NearbyListener;
import com.quavitia.model.hotel.HotelMainActModel.ShakeListener;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.plane.PlaneWebViewActivity;
import com.quavitia.plane.view.PlaneBannersView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Besides the lifecycle, this class is the drawer's touch handler, the click handler for every
 * form button, and the shake and nearby callback target for its model. It also receives banner
 * taps.
 */
public class HotelMainActivity extends KxUMActivity implements HotelDrawerScrollView.OnDrawerListener, View.OnTouchListener
        , OnClickListener, ShakeListener, NearbyListener, PlaneBannersView.OnBannerItemClickListener {

    /**
     * Drawer position convention used everywhere below: scrollX 0 shows the left menu, and scrollX
     * equal to leftContent's layout width shows the main content.
     */
    private HotelDrawerScrollView rootScroll;
    private ListView mainMenuList;
    private RelativeLayout leftContent;
    private RelativeLayout mainContent;
    private HotelMainActivityTieltView titleView;
    private PlaneBannersView bannersView;

    /**
     * Kept in step with the drawer: VISIBLE whenever a scroll to the menu is started, GONE
     * whenever a scroll to the main content is started. Clicking it closes the menu.
     */
    private Button showMainContent;
    private Button selectCityButton;
    private TextView selectDateLabel;
    private HotelCheckInoutButton selectDateButton;
    private Button selectKeywordButton;
    private Button selectPriceButton;
    private Button nearbySearch;
    private Button search;

    private HotelMainMenuAdapter mainMenuAdapter;
    /**
     * Maps the menu item labels, which the adapter's buttons carry as tags, to custom-scheme URIs.
     * It is filled in onCreate and read only by mainMenuItemClickListener.
     */
    private HashMap<String, String> mainMenuActUriMap = new HashMap<String, String>();
    private GestureDetector rootScrollGestureDetector;
    /**
     * Set by RootScrollGestureListener.onFling and read, then cleared, by onTouch at the end of
     * each gesture. This stops the halfway snap from overriding the direction a fling already
     * chose.
     */
    private boolean rootScrollOnFling;

    /**
     * Refilled by model.updateBanners each time it is passed in; it is cleared once in onCreate
     * before the first fill.
     */
    private ArrayList<PlaneBanner> banners = new ArrayList<PlaneBanner>();

    @Override
    protected KxActModel onCreateActModel() {
        // Every getActModel() call in this class casts back to HotelMainActModel, so this must
        // keep returning that type.
        return new HotelMainActModel(app);
    }

    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        HotelMainActModel mmodel = (HotelMainActModel) model;
        // This must run before the city button's text is replaced. updateKeywords compares the
        // model's city with the button's current text, so setting the text first would make them
        // equal and skip the landmark refresh.
        updateKeywords(mmodel.getCity());
        selectCityButton.setText(mmodel.getCity());
        selectDateButton.setCheckDate(mmodel.getCheckInCalendar(), mmodel.getCheckOutCalendar());
        updateCheckDateViews();
        // Display precedence is landmark title if non-empty, then brand title if non-empty, then
        // the raw keyword. For example, with an empty landmark title and a brand titled "X", the
        // button shows "X" even when a keyword is also set.
        selectKeywordButton.setText(mmodel.getLandmark() != null && mmodel.getLandmark().title.length() > 0
                ? mmodel.getLandmark().title
                : mmodel.getBrand() != null && mmodel.getBrand().title.length() > 0
                ? mmodel.getBrand().title
                : mmodel.getKeyword());
        selectPriceButton.setText(mmodel.getPriceString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view that onUpdateViewsWithActModel touches is looked up and wired before
        // super.onCreate. Those fields are therefore already assigned if a model update happens
        // during it.
        setContentView(R.layout.activity_hotel_main);
        MobclickAgent.updateOnlineConfig(this);

        mainMenuList = (ListView) findViewById(R.id.main_menu);
        rootScroll = (HotelDrawerScrollView) findViewById(R.id.root_scroll);
        leftContent = (RelativeLayout) findViewById(R.id.left_content);
        mainContent = (RelativeLayout) findViewById(R.id.main_content);
        titleView = (HotelMainActivityTieltView) findViewById(R.id.title_view);
        showMainContent = (Button) findViewById(R.id.show_main_content);
        selectCityButton = (Button) findViewById(R.id.select_city_button);
        selectDateLabel = (TextView) findViewById(R.id.select_date_label);
        selectDateButton = (HotelCheckInoutButton) findViewById(R.id.select_date_button);
        selectKeywordButton = (Button) findViewById(R.id.select_keyword_button);
        selectPriceButton = (Button) findViewById(R.id.select_price_button);
        nearbySearch = (Button) findViewById(R.id.shake);
        search = (Button) findViewById(R.id.search_button);

        // Must run before setNoResponseWidth and the initial scrollTo below, because both read
        // leftContent's layout width, which this method sets from the screen width.
        updateMainViewLayout();

        mainMenuActUriMap.put("我的订单", "kxhotel://hotel_orderlist_kaifang");
        mainMenuActUriMap.put("我的收藏", "kxhotel://hotel_collecthotels_kaifang");
        mainMenuActUriMap.put("消息中心", "kxhotel://hotel_messagecenter_kaifang");
        mainMenuActUriMap.put("意见反馈", "kxhotel://feedback_umeng_kaifang");
        mainMenuActUriMap.put("设置", "kxhotel://hotel_setting_kaifang");

        mainMenuAdapter = new HotelMainMenuAdapter(this);
        mainMenuAdapter.setOnClickListener(mainMenuItemClickListener);

        // Called after the adapter is created and before it is attached, because updateHotPoint
        // writes to mainMenuAdapter and titleView, which must both be non-null.
        updateHotPoint();

        mainMenuList.setAdapter(mainMenuAdapter);

        rootScroll.setNoResponseWidth(leftContent.getLayoutParams().width);
        // Every touch on the drawer passes through onTouch first. onTouch always returns false, so
        // the scroll view still scrolls normally.
        rootScroll.setOnTouchListener(this);
        rootScrollGestureDetector = new GestureDetector(this, new RootScrollGestureListener());

        // Posting defers the jump until the view is laid out with the new widths. The screen
        // therefore opens on the main content with the overlay button hidden.
        rootScroll.post(new Runnable() {
            @Override
            public void run() {
                rootScroll.scrollTo(leftContent.getLayoutParams().width, 0);
                showMainContent.setVisibility(View.GONE);
            }
        });

        titleView.setLeftButtonBackgroundResource(R.drawable.btn_main_menu);
        titleView.setTitle(getString(R.string.app_name));
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        titleView.setRightButton2BackgroundResource(R.drawable.btn_call_menu);
        titleView.setRightButton2OnClickListener(titleRight2ClickListener);

        showMainContent.setOnClickListener(this);
        selectCityButton.setOnClickListener(this);
        selectDateButton.setOnClickListener(this);
        selectKeywordButton.setOnClickListener(this);
        selectPriceButton.setOnClickListener(this);
        nearbySearch.setOnClickListener(this);
        search.setOnClickListener(this);

        super.onCreate(savedInstanceState);

        // The shake, nearby and hot-point listeners are attached only after super.onCreate, at the
        // first point this method uses getActModel().
        HotelMainActModel model = (HotelMainActModel) getActModel();
        model.setShakeListener(this);
        model.setNearbyListener(this);
        model.setOnUpdateHotPointListener(onUpdateHotPointListener);

        ((MainApplication) app).checkForceUpdate();

        checkIsWifi();

        bannersView = (PlaneBannersView) findViewById(R.id.hotel_banner);
        bannersView.setOnBannerItemClickListener(this);

        banners.clear();
        // Builds the banner list from the model into bannersView, using the app's image directory.
        // It is repeated whenever a download or image load completes.
        model.updateBanners(bannersView, banners, ((MainApplication) app).getImagePath());
        findViewById(R.id.tuan_search).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 1 means the first back press after returning to this screen only shows the
        // exit hint.
        backCount = 1;
        startShakeAnimation(findViewById(R.id.round_icon));
        // Restores the date button's listener, which onClick removes before opening the date
        // picker. Until this activity resumes again, repeated taps cannot open a second picker.
        selectDateButton.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        stopShakeAnimation(findViewById(R.id.round_icon));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    public void onBannerClicked(PlaneBanner banner) {
        // A banner with no detail URL is ignored. Otherwise a web view opens with its title and
        // URL, and an analytics event is logged under the banner's ad id.
        if (banner != null && !Tools.isEmpty(banner.getDetailUrl())) {
            Intent intent = new Intent(this, PlaneWebViewActivity.class);
            intent.putExtra(PlaneWebViewActivity.TITLE, banner.getTitle());
            intent.putExtra(PlaneWebViewActivity.LOAD_URL, banner.getDetailUrl());
            startActivity(intent);
            MobclickAgent.onEvent(this, banner.getAdId());
        }
    }

    @Override
    public void onDownloadCompleted(KxDownloadBean bean) {
        // Any completed download, including an APK started from the menu, triggers a banner
        // rebuild. The rebuild is skipped while app is null.
        super.onDownloadCompleted(bean);
        HotelMainActModel model = (HotelMainActModel) getActModel();
        if (app != null) {
            model.updateBanners(bannersView, banners, ((MainApplication) app).getImagePath());
        }
    }

    @Override
    public void onLoadImageCompleted(String loadFlag) {
        super.onLoadImageCompleted(loadFlag);
        HotelMainActModel model = (HotelMainActModel) getActModel();
        if (app != null) {
            model.updateBanners(bannersView, banners, ((MainApplication) app).getImagePath());
        }
    }

    /**
     * Exit counter for the double-back rule. It is reset to 1 on every touch and on resume, so the
     * app finishes only on two back presses with no touch in between.
     */
    private int backCount = 1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        backCount = 1;
        return super.dispatchTouchEvent(me);
    }

    private void checkIsWifi() {
        // The dialog appears only when Tools.getNetStateType returns 10. "Call" dismisses it and
        // dials through call(); the other button only dismisses it. Each choice logs its own
        // analytics event.
        if (10 == com.quavitia.apps.Tools.getNetStateType(this)) {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setMessage("您正在使用非wifi网络访问，可能会造成打开较慢的情况，是否使用电话预定方式？");
            alert.setButton("拨打电话", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    call();
                    MobclickAgent.onEvent(HotelMainActivity.this, "V5-1-home-call-yes");
                }
            });
            alert.setButton2("继续使用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    MobclickAgent.onEvent(HotelMainActivity.this, "V5-1-home-call-no");
                }
            });
            alert.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer. At scrollX 0 (menu shown) it scrolls to the main
        // content; anywhere else it scrolls to the menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            rootScroll.post(new Runnable() {
                @Override
                public void run() {
                    rootScroll.smoothScrollTo(rootScroll.getScrollX() == 0 ? leftContent.getLayoutParams().width : 0, 0);
                    // This re-reads scrollX while the smooth scroll is starting and expects the
                    // starting position. Starting at 0 gives GONE (heading to main); any other
                    // start gives VISIBLE (heading to the menu).
                    showMainContent.setVisibility(rootScroll.getScrollX() == 0 ? View.GONE : View.VISIBLE);
                }
            });
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed here; finish happens only when backTip allows it.
            if (backTip()) finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean backTip(){
        // Trace: backCount 1 shows the toast, drops to 0 and returns false. A second press with no
        // touch in between returns true, and the activity finishes.
        if(backCount>0) {
            backCount--;
            Toast.makeText(this , "再次点击返回退出应用" , Toast.LENGTH_SHORT).show();
            return false;
        }else {
            return true;
        }
    }
    /**
     * 按屏幕宽度设置左侧菜单和主内容区的宽度。
     */
    private void updateMainViewLayout() {
        // Worked example: if the screen is 1080 px wide and dp2px(this, 60) returns 180, the menu
        // is 900 px and the main area 1080 px. That leaves a 180 px strip of main content in view
        // when the menu is open, and the scroll range becomes 0 to 900.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int leftWidth = dm.widthPixels - com.quavitia.apps.Tools.dp2px(this, 60);
        int mainWidth = dm.widthPixels;

        android.widget.LinearLayout.LayoutParams leftLayout = new android.widget.LinearLayout.LayoutParams(leftWidth, LayoutParams.MATCH_PARENT);
        leftContent.setLayoutParams(leftLayout);

        android.widget.LinearLayout.LayoutParams mainLayout = new android.widget.LinearLayout.LayoutParams(mainWidth, LayoutParams.MATCH_PARENT);
        mainContent.setLayoutParams(mainLayout);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.root_scroll) {
            Log.i("test", "height = " + getWindowManager().getDefaultDisplay().getHeight() + "c hhhhhh = " + event.getY());
            // The detector is fed first so that, on ACTION_UP, onFling has already set
            // rootScrollOnFling before the snap check below reads it.
            rootScrollGestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE
                    || event.getAction() == MotionEvent.ACTION_UP) {
                if (!rootScrollOnFling) {
                    // Snap threshold is the menu width minus half the main width. With 900 and
                    // 1080 that gives 360: release below scrollX 360 opens the menu, otherwise the
                    // main content returns. On screens where half the main width exceeds the menu
                    // width, the line is negative and every release snaps to the main content.
                    int line = leftContent.getLayoutParams().width
                            - mainContent.getLayoutParams().width / 2;
                    if (rootScroll.getScrollX() < line) {
                        rootScroll.post(new Runnable() {
                            @Override
                            public void run() {
                                rootScroll.smoothScrollTo(0, 0);
                                showMainContent.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        rootScroll.post(new Runnable() {
                            @Override
                            public void run() {
                                rootScroll.smoothScrollTo(leftContent.getLayoutParams().width, 0);
                                showMainContent.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                // Cleared on every gesture end, fling or not, so the next drag is judged by the
                // threshold again.
                rootScrollOnFling = false;
            }
        }
        // Returning false leaves the event to the scroll view's own handling.
        return false;
    }

    @Override
    public void onDrawer(int scrollx, int scrolly) {

    }

    @Override
    public void onClick(View v) {
        // A single handler serves every form button, dispatched on view id.
        if (v.getId() == R.id.show_main_content) {
            rootScroll.post(new Runnable() {
                @Override
                public void run() {
                    rootScroll.smoothScrollTo(leftContent.getLayoutParams().width, 0);
                    showMainContent.setVisibility(View.GONE);
                }
            });
        } else if (v.getId() == R.id.select_city_button) {
            HotelMainActModel model = (HotelMainActModel) getActModel();
            Intent intent = new Intent(HotelMainActivity.this, HotelSelectCityActivity.class);
            // The picker receives the model's found city, which is the location-derived city, not
            // the selected one.
            intent.putExtra(HotelSelectCityActivity.FindCityName, model.getFindCity());
            startActivity(intent);
            MobclickAgent.onEvent(this, "HOME-CITY");
        } else if (v.getId() == R.id.select_date_button) {
            // The listener is removed before starting the picker and put back in onResume,
            // blocking a double launch from fast taps.
            selectDateButton.setOnClickListener(null);
            HotelMainActModel model = (HotelMainActModel) getActModel();
            Intent intent = new Intent(HotelMainActivity.this, HotelSelectDateActivity.class);
            // The extra key is a literal string. The date picker has to read it under exactly this
            // name.
            intent.putExtra("HotelSelectDateActivity.SelectedDate", model.getCheckDate());
            startActivity(intent);
            MobclickAgent.onEvent(this, "HOME-DATE");
        } else if (v.getId() == R.id.select_keyword_button) {
            HotelMainActModel model = (HotelMainActModel) getActModel();
            Intent intent = new Intent(HotelMainActivity.this, HotelSelectKeywordActivity.class);
            intent.putExtra(HotelSelectKeywordActivity.SelectedCity, model.getCity());
            intent.putExtra(HotelSelectKeywordActivity.SelectedSuggestion, model.getKeyword());
            startActivity(intent);
            MobclickAgent.onEvent(this, "HOME-SERACH");
        } else if (v.getId() == R.id.select_price_button) {
            HotelMainActModel model = (HotelMainActModel) getActModel();
            Intent intent = new Intent(HotelMainActivity.this, HotelPriceSliderActivity.class);
            // The price slider receives a two-element int array in the order start index, end
            // index.
            intent.putExtra(HotelPriceSliderActivity.StartEndIndex, new int[]{model.getPriceStart(), model.getPriceEnd()});
            startActivity(intent);
            MobclickAgent.onEvent(this, "HOME-PRICE");
        } else if (v.getId() == R.id.shake) {
            HotelMainActModel model = (HotelMainActModel) getActModel();
            // resetFindCity runs before httpNearbyHotels, whose found-city check decides the path.
            // When the found city is empty, a location lookup starts, and the list opens later
            // from onFindMyLocation.
            model.resetFindCity();
            httpNearbyHotels();
            MobclickAgent.onEvent(this, "HOME-NEARBY");
        } else if (v.getId() == R.id.tuan_search) {

        }else if (v.getId() == R.id.search_button) {
            HotelMainActModel model = (HotelMainActModel) getActModel();
            // A search needs a non-empty selected city; otherwise only a toast is shown.
            if (model.getCity() != null && model.getCity().length() > 0) {
                // The list model is looked up by HotelListActivity's class name and created and
                // registered on first use. The list activity then finds the data this screen
                // prepared. httpNearbyHotels uses the same pattern with the flag set to true
                // instead of false.
                HotelListActModel listModel = (HotelListActModel) app
                        .getActModelWithActivityName(HotelListActivity.class.getName());
                if (listModel == null) {
                    listModel = new HotelListActModel(app);
                    app.putActModelWithActivityName(HotelListActivity.class.getName(), listModel);
                }
                listModel.setHotelMainActModel(model, false);
                listModel.setTuanSearch(false);
                Intent intent = new Intent(HotelMainActivity.this, HotelListActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(this, "HOME-SEARCHBUTTON");
                // These analytics checks are independent, so one search can log several events.
                // For example, a keyword plus a landmark logs both suggestion and filter events.
                if ((model.getKeyword() != null && model.getKeyword().length() > 0)) {
                    MobclickAgent.onEvent(this, "HOME-SERACH-SUGGESTION");
                }

                if (model.getLandmark() != null || model.getBrand() != null) {
                    MobclickAgent.onEvent(this, "HOME-SERACH-FILTER");
                }

                // A landmark's cls field holds a class name. It is compared with
                // HotelSelectKeywordActModel's nested District, Brand and Traffic classes to tag
                // the filter kind.
                if (model.getLandmark() != null
                        && HotelSelectKeywordActModel.District.class.getName().equals(model.getLandmark().cls)) {
                    MobclickAgent.onEvent(this, "HOME-SERACH-FILTER-ZONE");
                }

                if (model.getLandmark() != null
                        && HotelSelectKeywordActModel.Brand.class.getName().equals(model.getLandmark().cls)) {
                    MobclickAgent.onEvent(this, "HOME-SERACH-FILTER-BRAND");
                }

                if (model.getLandmark() != null
                        && HotelSelectKeywordActModel.Traffic.class.getName().equals(model.getLandmark().cls)) {
                    MobclickAgent.onEvent(this, "HOME-SERACH-FILTER-JICHANGCHEZHAN");
                }

                // Exactly one of these two events fires per search: keyword-or-filter when any
                // keyword, landmark or brand is set, and unkeyword otherwise.
                if ((model.getKeyword() != null && model.getKeyword().length() > 0) || model.getLandmark() != null
                        || model.getBrand() != null) {
                    MobclickAgent.onEvent(this, "HOME-SERACH-KEYWORD");
                } else {
                    MobclickAgent.onEvent(this, "HOME-SERACH-UNKEYWORD");
                }

            } else {
                Toast.makeText(this, "请选择入住城市", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The title's left button always opens the menu. Unlike the menu key, it does not toggle.
     */
    private OnClickListener titleLeftClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            rootScroll.post(new Runnable() {
                @Override
                public void run() {
                    rootScroll.smoothScrollTo(0, 0);
                    showMainContent.setVisibility(View.VISIBLE);
                }
            });

        }
    };

    private OnClickListener titleRight2ClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            call();
        }
    };
    /**
     * The lint suppression covers the hard-coded data directory paths below.
     */
    @SuppressLint("SdCardPath")
    private OnClickListener mainMenuItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the item's label. The first three labels stand for separate apps,
            // detected by whether their data directory exists. An existing one is launched through
            // an explicit component with a custom-scheme URI; a missing one gets the download
            // prompt.
            Button b = (Button) v;
            String str = (String) b.getTag();
            if ("酷讯机票".equals(str)) {
                String temp = "/data/data/com.quavitia.dalritec.plane";
                File tempFile = new File(temp);
                if (tempFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kxplane://welcome"));
                    intent.setClassName("com.quavitia.dalritec.plane", "com.quavitia.dalritec.plane.WelcomeActivity");
                    startActivity(intent);
                } else {
                    showDownloadTipDialog(str, "https://mobile.appvendor.example/download-h5-kxplane.apk");
                }
            } else if ("酷讯火车票".equals(str)) {
                String temp = "/data/data/com.quavitia.dalritec.huoche";
                File tempFile = new File(temp);
                if (tempFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kxtrain://com.quavitia.homepage"));
                    intent.setClassName("com.quavitia.dalritec.huoche", "com.quavitia.dalritec.huoche.WelcomeActivity");
                    startActivity(intent);
                } else {
                    showDownloadTipDialog(str, "https://mobile.appvendor.example/download-h5-kxhuoche.apk");
                }
            } else if ("旅游宝典".equals(str)) {
                String temp = "/data/data/com.quavitia.dalritec.travel";
                File tempFile = new File(temp);
                if (tempFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kxtravel://main"));
                    intent.setClassName("com.quavitia.dalritec.travel", "com.quavitia.dalritec.travel.TravelMainActivity");
                    startActivity(intent);
                } else {
                    showDownloadTipDialog(str, "https://mobile.appvendor.example/download-h5-kuxuntravel.apk");
                }
            } else {
                // Every other label goes through mainMenuActUriMap, and labels with no entry do
                // nothing. The feedback URI is never fired as an intent; it opens the library's
                // feedback screen instead.
                String uri = mainMenuActUriMap.get(b.getTag());
                if (uri != null) {
                    if("kxhotel://feedback_umeng_kaifang".equals(uri)){
                        FeedbackAgent agent = new FeedbackAgent(HotelMainActivity.this );
                        agent.startFeedbackActivity();
                    }else{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        HotelMainActivity.this.startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Handed to the model, which invokes it to refresh the red dots. The View argument is ignored.
     */
    private OnClickListener onUpdateHotPointListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            updateHotPoint();
        }
    };

    private void updateHotPoint() {
        // The dots on the menu and the title are shown only when the "show" flag in the
        // "showHotPoint" preferences is true. A missing flag counts as false, so the dots are
        // hidden.
        SharedPreferences sp = getSharedPreferences("showHotPoint", Context.MODE_PRIVATE);
        if (sp.getBoolean("show", false)) {
            mainMenuAdapter.setHotPointVisible(true);
            titleView.setHotPointVisibility(true);
        } else {
            mainMenuAdapter.setHotPointVisible(false);
            titleView.setHotPointVisibility(false);
        }
    }

    /**
     * 自定义显示loading dialog view.
     */
    @Override
    protected View onCreateLoadDialog() {
        // Closing this dialog resets the shake state and hides the dialog. onFindMyLocation checks
        // isLoadDialogShowed, so a late location fix then opens no list.
        HotelLoadView view = new HotelLoadView(this, "正在定位，请稍等");
        view.setCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HotelMainActModel model = (HotelMainActModel) getActModel();
                model.resetShake();
                hideLoadDialog();
            }
        });
        return view;
    }

    @Override
    public boolean onShaked() {
        // A shake counts only while scrollX is above 0, meaning the menu is not fully open. It
        // returns true when handled. The vibration pattern alternates 100 ms off and on, and -1
        // means no repeat.
        if (rootScroll.getScrollX() > 0) {
            Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vib.vibrate(new long[]{100, 100, 100, 100}, -1);
            HotelMainActModel model = (HotelMainActModel) getActModel();
            model.resetFindCity();
            httpNearbyHotels();
            MobclickAgent.onEvent(this, "HOME-SHAKE");
            return true;
        }
        return false;
    }

    /**
     * With a known found city, the list opens at once with the nearby flag set to true. Otherwise
     * a location lookup starts behind the loading dialog, and onFindMyLocation calls back into
     * this method once a position arrives.
     */
    private void httpNearbyHotels() {
        HotelMainActModel model = (HotelMainActModel) getActModel();
        if (model.getFindCity() != null && model.getFindCity().length() > 0) {
            HotelListActModel listModel = (HotelListActModel) app
                    .getActModelWithActivityName(HotelListActivity.class.getName());
            if (listModel == null) {
                listModel = new HotelListActModel(app);
                app.putActModelWithActivityName(HotelListActivity.class.getName(), listModel);
            }
            listModel.setHotelMainActModel(model, true);
            listModel.setTuanSearch(false);
            Intent intent = new Intent(HotelMainActivity.this, HotelListActivity.class);
            startActivity(intent);
        } else {
            model.startFindLocation();
            showLoadDialog();
        }
    }

    /** 更新关键字数据 **/
    private void updateKeywords(String city) {
        // The lookup runs only when the new city is non-null and differs from the button's current
        // text, so re-showing the same city costs no request. Both keyword models are created and
        // registered on first use, linked through setBrother, and landmarks for the city are then
        // requested.
        if (city != null && !city.equals(selectCityButton.getText().toString())) {
            HotelSelectKeywordActModel skm = (HotelSelectKeywordActModel) app
                    .getActModelWithActivityName(HotelSelectKeywordActivity.class.getName());
            if (skm == null) {
                skm = new HotelSelectKeywordActModel(app);
                app.putActModelWithActivityName(HotelSelectKeywordActivity.class.getName(), skm);
            }

            HotelListSelectKeywordActModel brother = (HotelListSelectKeywordActModel) app
                    .getActModelWithActivityName(HotelListSelectKeywordActivity.class.getName());
            if (brother == null) {
                brother = new HotelListSelectKeywordActModel(app);
                app.putActModelWithActivityName(HotelListSelectKeywordActivity.class.getName(), brother);
            }

            skm.setBrother(brother);
            skm.httpLandmarks(city);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新入住离开天数
     */
    private void updateCheckDateViews() {
        // The day count comes from the date button, so this must follow setCheckDate, or the label
        // shows the previous range.
        selectDateLabel.setText(String.format(getString(R.string.main_select_date_label), selectDateButton.getDaySub()));
    }

    /** 拨打电话 **/
    private void call() {
        // Dialing starts only when the app has a non-empty default phone number. The analytics
        // event is logged either way, so it also fires from the network dialog.
        String phone = ((MainApplication) getApplication()).getHotelDefaultPhone();
        if (phone != null && phone.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
        MobclickAgent.onEvent(this, "HOME-TOP-CALL");
    }

    /**
     * "Download" starts a download through the model, shown with progress under the item's name.
     * The file is named with the MD5 of the URL plus ".apk" and saved in the app's database
     * directory. Because checkFileExists returns false, any existing copy is not reused. "Cancel"
     * only closes the dialog.
     */
    private void showDownloadTipDialog(final String name, final String url) {
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setMessage(name + " 没有安装，是否下载？");
        dlg.setButton(Dialog.BUTTON_POSITIVE, "下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HotelMainActModel model = (HotelMainActModel) getActModel();
                model.startDownload(new KxDownloadBean() {
                    @Override
                    public String url() {
                        return url;
                    }

                    @Override
                    public String showDownloadTitle() {
                        return name;
                    }

                    @Override
                    public boolean showDownloadProgress() {
                        return true;
                    }

                    @Override
                    public boolean checkFileExists() {
                        return false;
                    }

                    @Override
                    public long timeout() {
                        return 0;
                    }

                    @Override
                    public String name() {
                        return com.quavitia.apps.Tools.MD5(url) + ".apk";
                    }

                    @Override
                    public String path() {
                        return ((MainApplication) app).getDbPath();
                    }

                    @Override
                    public String downloadFlag() {
                        return "HotelMainActivity.DownloadApk";
                    }
                });
            }
        });
        dlg.setButton(Dialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlg.show();
    }

    private class RootScrollGestureListener extends SimpleOnGestureListener {
        /** 禁止了无响应区域的手动滚动，当fling时，必要书写的代码 **/

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            rootScrollOnFling = true;
            // Positive horizontal velocity (finger moving right) opens the menu; anything else
            // closes it. A purely vertical fling has velocityX 0 and therefore also snaps to the
            // main content.
            if (velocityX > 0) {
                rootScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        rootScroll.smoothScrollTo(0, 0);
                        showMainContent.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                rootScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        rootScroll.smoothScrollTo(leftContent.getLayoutParams().width, 0);
                        showMainContent.setVisibility(View.GONE);
                    }
                });
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    private void startShakeAnimation(View shakeView) {
        // CycleInterpolator(3) swings the icon 0 to 15 degrees and back three times within each
        // 1000 ms run. The pivot is at half its width and 78% of its height, the first run waits
        // 1000 ms, and the animation repeats without end.
        Interpolator accelerator = new CycleInterpolator(3);
        RotateAnimation tAnimation = new RotateAnimation(0, +15, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.78f);
        tAnimation.setStartOffset(1000);
        tAnimation.setDuration(1000);
        tAnimation.setRepeatCount(RotateAnimation.INFINITE);
        tAnimation.setInterpolator(accelerator);

        // Clearing first keeps a repeated onResume from stacking a second animation on the icon.
        shakeView.clearAnimation();
        shakeView.startAnimation(tAnimation);
    }

    private void stopShakeAnimation(View shakeView) {
        // The icon stops animating while the activity is paused; onResume starts it again.
        shakeView.clearAnimation();
    }

    @Override
    public void onFindMyLocation() {
        if (isLoadDialogShowed()) {
            hideLoadDialog();
            httpNearbyHotels();
        }
        MobclickAgent.onEvent(this, "HOME-LOCATED-SUCCESS");
    }

}
