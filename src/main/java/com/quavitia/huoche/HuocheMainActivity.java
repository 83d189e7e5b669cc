/*
 * Hosts four pages in one content frame, switched by the bottom tab bar: train search, flight
 * search, hotel search and user center. Every page reads and writes the single HuocheMainActModel,
 * and onUpdateViewsWithActModel pushes the model's state back into whichever pages have been
 * built. A search finds or creates the list page's model in the application registry, hands it the
 * main model, then starts the list activity. Shake and location callbacks from the model drive a
 * nearby-hotel search, which runs on a shake only while the hotel page is showing. Leaving by the
 * back key takes two presses with no touch in between.
 */
package com.quavitia.huoche;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.view.HotelMainSearchView;
import com.quavitia.apps.view.HuocheMainSearchView;
import com.quavitia.apps.view.HuocheUserCenterView;
import com.quavitia.apps.view.PlaneMainSearchView;
import com.quavitia.core.KxActModel;
import com.quavitia.hotel.HotelListActivity;
import com.quavitia.hotel.HotelListSelectKeywordActivity;
import com.quavitia.hotel.HotelSelectKeywordActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.huoche.view.HuocheTabBarView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelListActModel;
import com.quavitia.model.hotel.HotelListSelectKeywordActModel;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.model.huoche.HuocheListActModel;
import com.quavitia.model.huoche.HuocheMainActModel;
import com.quavitia.model.huoche.bean.HuocheSearchHistory;
import com.umeng.analytics.MobclickAgent;

/**
 * 火车票模块入口和首页，包括火车票查询页、机票查询页、酒店查询页和用户中心页
 */
public class HuocheMainActivity extends KxUMActivity implements HuocheMainActModel.ShakeListener, HuocheMainActModel.NearbyListener, HuocheTabBarView.SelectedItemChangedListener, 
                                                                HuocheMainSearchView.OnSelectedSearchHistoryListener, HotelMainSearchView.HotelMainSearchViewListener {

    /** 内容面板 **/
    private FrameLayout content;
    /** 底部标签面板 **/
    private HuocheTabBarView tabbar;
    /** 火车票搜索页 **/
    private HuocheMainSearchView huocheMainSearchView;
    /**
     * Built on the first visit to tab 2 and then reused; it stays null until then, which onShaked
     * and onUpdateViewsWithActModel check before using it.
     */
    private HotelMainSearchView hotelMainSearchView;
    /**
     * Built on the first visit to tab 1 and reused, so it keeps its state across tab switches; it
     * is null until then.
     */
    private PlaneMainSearchView planeMainSearchView;
    /** 用户中心页 **/
    private HuocheUserCenterView huocheUserCenterView;

    /**
     * Clears the frame first so it holds at most one page; onShaked uses getChildAt(0) to tell
     * which page is on screen. Listeners and model values are applied again on every visit. An
     * index outside 0 to 3 leaves the frame empty.
     */
    @Override
    public void onItemChanged(int index) {
        content.removeAllViews();
        switch (index) {
            case 0 : 
                if (huocheMainSearchView == null) {
                    huocheMainSearchView = new HuocheMainSearchView(this);
                }
                huocheMainSearchView.setOnSwapClickListener(swapCitiesClickListener);
                huocheMainSearchView.setOnSearchClickListener(searchHuocheListClickListener);
                huocheMainSearchView.setOnSelectedSearchHistoryListener(this);
                content.addView(huocheMainSearchView);
                break;
            case 1 : 
            	if(planeMainSearchView == null) {
            		planeMainSearchView = new PlaneMainSearchView(this);
            	}
            	planeMainSearchView.setTitleBackgroundColor(0xFF2AA274);
            	planeMainSearchView.setTitleBottomLineColor(0xFF2AA274);
            	planeMainSearchView.setTitleColor(0xffffffff);
            	planeMainSearchView.setTitle("飞机出行");
            	// The flight page shows the model's cities and date, and a swap goes back to the
            	// model, as on the flight home.
            	planeMainSearchView.setOnSwapClickListener(flightSwapClickListener);
            	// Safe to call here because the view was created just above; the helper does no
            	// null check of its own.
            	updatePlaneMainSearchView((HuocheMainActModel) getActModel());
            	content.addView(planeMainSearchView);
            	MobclickAgent.onEvent(this, "Flights");
            	break;
            case 2 :    
                // The hotel page is filled from the model's city and check-in/check-out dates, and
                // updateKeywords starts the landmark request for that city.
                HuocheMainActModel model = (HuocheMainActModel) getActModel();            	
            	if(hotelMainSearchView == null) {
            		hotelMainSearchView = new HotelMainSearchView(this);
            	}
            	hotelMainSearchView.setTitleBackgroundColor(0xFF2AA274);
            	hotelMainSearchView.setTitleBottomLineColor(0xFF2AA274);
            	hotelMainSearchView.setTitleColor(0xffffffff);
            	hotelMainSearchView.setTitle("预订酒店");
            	hotelMainSearchView.setHotelMainSearchViewListener(this);
                hotelMainSearchView.setSelectedCity(model.getHotelCity());
                hotelMainSearchView.setCheckDate(model.getHotelCheckInCalendar(), model.getHotelCheckOutCalendar());
                updateKeywords(model.getHotelCity()); 
            	content.addView(hotelMainSearchView);
            	MobclickAgent.onEvent(this, "Hotel");
            	break;
            case 3 : 
                if (huocheUserCenterView == null) {
                    huocheUserCenterView = new HuocheUserCenterView(this);
                }
                content.addView(huocheUserCenterView);
                MobclickAgent.onEvent(this, "Personal_center");
                break;
        }
    }

    /**
     * Reuses the list model stored under HuocheListActivity's class name, or creates and registers
     * one, so the list activity can find it by the same key. The current query is added to history
     * before the list opens, and onResume refreshes the history shown on return.
     */
    private View.OnClickListener searchHuocheListClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HuocheListActModel listmodel = (HuocheListActModel) app.getActModelWithActivityName(HuocheListActivity.class.getName());
            if (listmodel == null) {
                listmodel = new HuocheListActModel(app);
                app.putActModelWithActivityName(HuocheListActivity.class.getName(), listmodel);
            }
            HuocheMainActModel model = (HuocheMainActModel) getActModel();       
            model.appendSearchHistory();
            listmodel.setHuocheMainActModel(model);
            Intent i = new Intent(HuocheMainActivity.this, HuocheListActivity.class);
            startActivity(i);
            MobclickAgent.onEvent(HuocheMainActivity.this, "Train_search");
        }
    };

    /**
     * Swaps the train departure and arrival in the model only. The page shows the new cities once
     * onUpdateViewsWithActModel runs with the model.
     */
    private View.OnClickListener swapCitiesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HuocheMainActModel model = (HuocheMainActModel) getActModel();
            String departCity = model.getHuocheDepartCity();
            String arriveCity = model.getHuocheArriveCity();
            model.setHuocheDepartCity(arriveCity);
            model.setHuocheArriveCity(departCity);
        }
    };
    
    /**
     * Works the other way from the train swap: it reads the cities the flight page currently shows
     * and stores them in the model.
     */
    private View.OnClickListener flightSwapClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HuocheMainActModel model = (HuocheMainActModel) getActModel();
            model.setPlaneFlightDepartCity(planeMainSearchView.getDepart());
            model.setPlaneFlightArriveCity(planeMainSearchView.getArrive());
        }
    };

    /**
     * The caller must make sure planeMainSearchView is not null.
     */
    private void updatePlaneMainSearchView(HuocheMainActModel model) {
        planeMainSearchView.setCheckCities(model.getPlaneFlightDepartCity(), model.getPlaneFlightArriveCity());
        planeMainSearchView.setCheckDate(model.getPlaneFlightDepartCalendar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and tab bar are set up before super.onCreate. Case 0 of onItemChanged never
        // calls getActModel, so selecting the train tab here does not depend on the model.
        setContentView(R.layout.activity_huoche_main);              
        content = (FrameLayout) findViewById(R.id.content);
        tabbar = (HuocheTabBarView) findViewById(R.id.tabbar);
        tabbar.setSelectedItemChangedListener(this);
        tabbar.selectItem(0);
        super.onCreate(savedInstanceState);       
        ((MainApplication) app).checkForceUpdate();
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        model.setShakeListener(this);
        model.setNearbyListener(this);
        // 查找当前位置
        model.startFindLocation();
        // The flight page's city codes come from the base data, as on the flight home.
        model.httpAllUseBaseDatabase();
    }

    /**
     * Number of warning presses left before back exits. It is reset to 1 on resume and on every
     * touch, so only two back presses in a row with no touch between them close the page.
     */
    private int backCount = 1;
    @Override
    protected void onResume() {
        super.onResume();
        backCount = 1;
        checkShowSearchHistory();
    }
    

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        backCount = 1;
        return super.dispatchTouchEvent(ev);
    }
    
    
    
    

    /**
     * Back is always consumed. Trace: the first press finds backCount 1, lowers it to 0 and shows
     * the toast. A second press finds 0, so backTip returns true and the page finishes. A touch in
     * between restores 1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下返回键
            if (backTip()) {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private boolean backTip() {
        boolean result = false;
        if (backCount > 0) {
            backCount--;
            Toast.makeText(this, "再次点击返回退出应用", Toast.LENGTH_SHORT).show();
        }else{
            result = true;
        }
        return result;
    }

    /**
     * Does nothing until the train page has been built.
     */
    private void checkShowSearchHistory() {
        HuocheMainActModel  model = (HuocheMainActModel) getActModel();
        if (huocheMainSearchView != null) {
            huocheMainSearchView.updateSearchHistorys(model.getHuocheSearchHistorys());
        }
    }
    
    /**
     * Each page is refreshed only if it exists. For the hotel keyword, a landmark with a non-empty
     * title comes first, then a brand with a non-empty title, then the free keyword. For example,
     * a landmark with an empty title and a titled brand shows the brand title.
     */
    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        HuocheMainActModel mmodel = (HuocheMainActModel) model;
        if (huocheMainSearchView != null) {
            huocheMainSearchView.setCheckCities(mmodel.getHuocheDepartCity(), mmodel.getHuocheArriveCity());
            huocheMainSearchView.setCheckDate(mmodel.getHuocheDepartCalendar());
        }
        if (planeMainSearchView != null) {
            updatePlaneMainSearchView(mmodel);
        }
        if(hotelMainSearchView != null) {
        	// Runs on every model update while the hotel page exists, so each update sends a new
        	// landmark request for the current city.
        	updateKeywords(mmodel.getHotelCity());
        	hotelMainSearchView.setSelectedCity(mmodel.getHotelCity());
        	hotelMainSearchView.setCheckDate(mmodel.getHotelCheckInCalendar(), mmodel.getHotelCheckOutCalendar());
            hotelMainSearchView.setKeyword(mmodel.getLandmark() != null&&mmodel.getLandmark().title.length()>0 ? mmodel.getLandmark().title : 
            	                               mmodel.getBrand() != null&&mmodel.getBrand().title.length()>0 ? mmodel.getBrand().title : mmodel.getKeyword());
            hotelMainSearchView.setPrice(mmodel.getPriceString());
        }
    }

    /**
     * Does nothing when city is null. Otherwise it makes sure both keyword models exist in the
     * application registry, links them with setBrother, then requests landmarks for the city.
     */
    private void updateKeywords(String city) {
    	if(city != null) {
           HotelSelectKeywordActModel skm = (HotelSelectKeywordActModel) app.getActModelWithActivityName(HotelSelectKeywordActivity.class.getName());
           if (skm == null) {
               skm = new HotelSelectKeywordActModel(app);
               app.putActModelWithActivityName(HotelSelectKeywordActivity.class.getName(), skm);
           }
           HotelListSelectKeywordActModel brother = (HotelListSelectKeywordActModel) app.getActModelWithActivityName(HotelListSelectKeywordActivity.class.getName());
           if (brother == null) {
               brother = new HotelListSelectKeywordActModel(app);
               app.putActModelWithActivityName(HotelListSelectKeywordActivity.class.getName(), brother);
           }
           skm.setBrother(brother);
           skm.httpLandmarks(city);
    		
    	}

    }

    @Override
    protected KxActModel onCreateActModel() {
        return new HuocheMainActModel(app);
    }

    /**
     * When a located city is known, it opens the hotel list with the nearby flag set to true. When
     * it is not, it restarts location and shows the loading dialog. onFindMyLocation then finishes
     * the search if that dialog is still showing. Both callers call resetFindCity just before
     * this.
     */
    private void httpNearbyHotels() {
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        if (model.getFindCity() != null && model.getFindCity().length() > 0) {
            HotelListActModel listModel = (HotelListActModel) app.getActModelWithActivityName(HotelListActivity.class.getName());
            if (listModel == null) {
                listModel = new HotelListActModel(app);
                app.putActModelWithActivityName(HotelListActivity.class.getName(), listModel);
            }
            listModel.setHuocheMainActModel(model, true);
            Intent intent = new Intent(this, HotelListActivity.class);
            startActivity(intent);
        } else {
            model.startFindLocation();
            showLoadDialog();
        }

    }

    /**
     * Closing the dialog resets the model's shake state and hides the dialog. A later
     * onFindMyLocation then sees no dialog and does not open the list.
     */
    @Override
    protected View onCreateLoadDialog() {
        HotelLoadView view = new HotelLoadView(this, "正在定位，请稍等");
        view.setCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HuocheMainActModel model = (HuocheMainActModel) getActModel();
                model.resetShake();
                hideLoadDialog();
            }
        });
        return view;
    }
    
    
    
    /**
     * Fills only the two cities from the history entry. It leaves the date unchanged and starts no
     * search.
     */
    @Override
    public void onSelectedSearchHistory(HuocheSearchHistory sh) {
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        model.setHuocheDepartCity(sh.getDepart());
        model.setHuocheArriveCity(sh.getArrive());
        MobclickAgent.onEvent(HuocheMainActivity.this, "Train_search_history");
    }

    
    
    
    /**
     * Asks for confirmation first. The history list is redrawn only when the model reports that
     * the entry was deleted. The cancel button just dismisses the dialog.
     */
    @Override
    public void onDeleteSearchHistory(final HuocheSearchHistory sh) {
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle("确认删除查询历史");
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HuocheMainActModel model = (HuocheMainActModel) getActModel();
                if(model.deleteSearchHistory(sh)) {
                    checkShowSearchHistory();
                }
            }
        });
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
            }
        });
        
        dlg.show();
    }

    /**
     * Called by the hotel page to get the located city; the value is read from the model.
     */
    @Override
    public String getFindCity() {
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        return model.getFindCity();
    }

    /**
     * Gives the hotel page its check dates as kept by the model.
     */
    @Override
    public int[] getSelectedDate() {
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        return model.getHotelCheckDate();
    }

    /**
     * Runs the nearby search only when the hotel page is the child on screen, and returns true
     * only in that case. The vibration pattern is wait 100 ms, vibrate 100 ms, wait 100 ms,
     * vibrate 100 ms. The -1 repeat index plays the pattern once.
     */
    @Override
    public boolean onShaked() {
        boolean result = false;
        if (hotelMainSearchView != null && content.getChildAt(0) == hotelMainSearchView) {
            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vib.vibrate(new long[] {
                    100, 100, 100, 100
            }, -1);

            HuocheMainActModel model = (HuocheMainActModel) getActModel();
            model.resetFindCity();
            httpNearbyHotels();
            MobclickAgent.onEvent(this, "HOME-SHAKE");
            result = true;
        }
        return result;
    }
    
    

    @Override
    public String getKeyword() {
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        return model.getKeyword();
    }

    /**
     * A two-element array holding the start index, then the end index.
     */
    @Override
    public int[] getSelectedPriceIndexs() {
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        return new int[] {model.getPriceStart(), model.getPriceEnd()};
    }

    @Override
    public void onShakeClicked() {
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        model.resetFindCity();
        httpNearbyHotels();
        MobclickAgent.onEvent(this, "HOME-NEARBY");
    }

    /**
     * Needs a non-empty hotel city; without one it only shows a toast. It passes false where the
     * nearby search passes true. One search can log several analytics events. The landmark's cls
     * is compared with the District, Brand and Traffic class names. Exactly one of KEYWORD or
     * UNKEYWORD is logged, depending on whether a keyword, landmark or brand is set.
     */
    @Override
    public void onSearchClicked() {
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        if(model.getHotelCity() != null && model.getHotelCity().length()>0) {
            HotelListActModel listModel = (HotelListActModel) app.getActModelWithActivityName(HotelListActivity.class.getName());
            if (listModel == null) {
                listModel = new HotelListActModel(app);
                app.putActModelWithActivityName(HotelListActivity.class.getName(), listModel);
            }
            listModel.setHuocheMainActModel(model, false);
            Intent intent = new Intent(this, HotelListActivity.class);
            startActivity(intent);
            MobclickAgent.onEvent(this, "HOME-SEARCHBUTTON");
            if(model.getKeyword() != null && model.getKeyword().length()>0) {
               MobclickAgent.onEvent(this, "HOME-SERACH-SUGGESTION");
            }
            if(model.getLandmark()!=null||model.getBrand()!=null) {
                MobclickAgent.onEvent(this, "HOME-SERACH-FILTER");               
            }
            if(model.getLandmark()!=null && HotelSelectKeywordActModel.District.class.getName().equals(model.getLandmark().cls)) {
                MobclickAgent.onEvent(this, "HOME-SERACH-FILTER-ZONE");              
            }
            if(model.getLandmark()!=null && HotelSelectKeywordActModel.Brand.class.getName().equals(model.getLandmark().cls)) {
                MobclickAgent.onEvent(this, "HOME-SERACH-FILTER-BRAND");               
            }
            if(model.getLandmark()!=null && HotelSelectKeywordActModel.Traffic.class.getName().equals(model.getLandmark().cls)) {
                MobclickAgent.onEvent(this, "HOME-SERACH-FILTER-JICHANGCHEZHAN");               
            }
            if((model.getKeyword() != null && model.getKeyword().length()>0)||model.getLandmark()!=null||model.getBrand()!=null) {
                MobclickAgent.onEvent(this, "HOME-SERACH-KEYWORD");               
            }else{
                MobclickAgent.onEvent(this, "HOME-SERACH-UNKEYWORD");
            }
        }else{
            Toast.makeText(this, "请选择入住城市", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Continues a pending nearby search only while the loading dialog is visible. The success
     * event is logged either way.
     */
    @Override
    public void onFindMyLocation() {
        if (isLoadDialogShowed()) {
            hideLoadDialog();
            httpNearbyHotels();            
        }   
        MobclickAgent.onEvent(this, "HOME-LOCATED-SUCCESS");
    }
}
