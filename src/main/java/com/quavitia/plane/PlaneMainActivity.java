/*
 * Runs a five-tab home screen in which a tab bar swaps one of five views into a single content
 * frame: flight search, flight status, airport info, hotel search and user center. The shared
 * PlaneMainActModel holds all form state. The views push user edits into it through the listener
 * callbacks implemented here, and onUpdateViewsWithActModel copies model values back into
 * whichever views have been built. Searches and status queries run through the model, whose result
 * callbacks either open list or detail activities or show and hide one shared load dialog.
 * Pressing back twice, with no touch or resume between the presses, finishes the activity.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.apps.view.HotelMainSearchView;
import com.quavitia.apps.view.PlaneAirportInfoView;
import com.quavitia.apps.view.PlaneFlightStatusView;
import com.quavitia.apps.view.PlaneMainSearchView;
import com.quavitia.apps.view.PlaneUserCenterView;
import com.quavitia.core.KxActModel;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.HotelListActivity;
import com.quavitia.hotel.HotelListSelectKeywordActivity;
import com.quavitia.hotel.HotelSelectKeywordActivity;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelListActModel;
import com.quavitia.model.hotel.HotelListSelectKeywordActModel;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.PlaneMainActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.plane.view.PlaneTabBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the views' and the model's listener interfaces so that all of them call back into
 * this one activity, which then reads or updates the shared model.
 */
public class PlaneMainActivity extends KxUMActivity implements
		PlaneTabBarView.SelectedItemChangedListener,
		HotelMainSearchView.HotelMainSearchViewListener,
		PlaneMainActModel.ShakeListener, PlaneMainActModel.NearbyListener,
		PlaneFlightStatusView.OnPlaneFlightStatusViewListener, PlaneMainActModel.PlaneMainActModelListener,
		PlaneMainSearchView.PlaneMainSearchViewListener {

	/**
	 * Back presses still to absorb before exiting. At 1 the next back only shows a toast, and at 0
	 * the next back finishes. onResume and every touch reset it to 1.
	 */
	private int						backCount			= 1;
	
	/**
	 * Holds at most one tab view at a time because onItemChanged empties it before adding.
	 * onShaked checks child 0 to learn which tab is showing.
	 */
	private FrameLayout				content;
	private PlaneTabBarView			tabbar;

	/**
	 * Each tab view is created the first time its tab is selected and is then kept, so what it
	 * shows survives tab switches. A null value means the tab was never opened, which is why every
	 * use is null-checked.
	 */
	private PlaneMainSearchView		planeMainSearchView;
	private PlaneFlightStatusView	planeFlightStatusView;
	private PlaneAirportInfoView	planeAirportInfoView;
	private HotelMainSearchView		hotelMainSearchView;
	private PlaneUserCenterView		planeUserCenterView;
	
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		// Called when the model changes, and it refreshes only the views built so far. Views that
		// are never opened are seeded later in onItemChanged.
		super.onUpdateViewsWithActModel(model);

		PlaneMainActModel mmodel = (PlaneMainActModel) model;
		if (planeMainSearchView != null) {
			planeMainSearchView.setCheckCities(mmodel.getPlaneFlightDepartCity(), mmodel.getPlaneFlightArriveCity());
			planeMainSearchView.setCheckDate(mmodel.getPlaneFlightDepartCalendar());
		}
		if (planeFlightStatusView != null) {
			planeFlightStatusView.setDepart(mmodel.getPlaneStatusDepartCity());
			planeFlightStatusView.setArrive(mmodel.getPlaneStatusArriveCity());
			planeFlightStatusView.setFn(mmodel.getPlaneStatusFn());
			planeFlightStatusView.setDate(mmodel.getPlaneStatusDepartCalendar());
		}

		if (planeAirportInfoView != null) {
			planeAirportInfoView.setAirport(mmodel.getPlaneAirport());
			planeAirportInfoView.setFindAirport(mmodel.getPlaneFindAirport());
		}

		if (hotelMainSearchView != null) {
			// Starts a landmark request for the hotel city on every model update while the hotel
			// view exists, not only when the city has changed.
			updateKeywords(mmodel.getHotelCity());
			hotelMainSearchView.setSelectedCity(mmodel.getHotelCity());
			hotelMainSearchView.setCheckDate(mmodel.getHotelCheckInCalendar(), mmodel.getHotelCheckOutCalendar());
			// Sets the keyword in order of precedence: a non-empty landmark title, then a
			// non-empty brand title, then the free keyword. For example, with a null landmark and
			// a brand whose title is non-empty, the brand title is shown even when a keyword is
			// also set.
			hotelMainSearchView.setKeyword((mmodel.getLandmark() != null && mmodel.getLandmark().title.length() > 0) ? //
					mmodel.getLandmark().title : (mmodel.getBrand() != null && mmodel.getBrand().title.length() > 0) ? //
							mmodel.getBrand().title : mmodel.getKeyword());
			hotelMainSearchView.setPrice(mmodel.getPriceString());
		}

		if(planeUserCenterView != null) {
			planeUserCenterView.updateUserInfoView(PlaneLoginActModel.getPlaneUserInfo(app));
		}
	}

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneMainActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.activity_plane_main);
		
		//开启推送
		Tools.startPushService(this, false);

		content = (FrameLayout) findViewById(R.id.content);
		tabbar = (PlaneTabBarView) findViewById(R.id.tabbar);
		tabbar.setSelectedItemChangedListener(this);
		// super.onCreate runs after the layout and tab bar are wired and before selectItem(0).
		// Setting up tab 0 calls getActModel(), so the selection is kept after this call.
		super.onCreate(savedInstanceState);
		
		((MainApplication)app).checkForceUpdate();
		// Selecting tab 0 goes through onItemChanged, which builds the flight search view. The
		// banner call below is still guarded in case that view has not been created.
		tabbar.selectItem(0);

		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		// The listeners are registered before startFindLocation so that a location result can
		// reach onFindMyLocation.
		model.setShakeListener(this);
		model.setNearbyListener(this);
		model.setPlaneMainActModelListener(this);
		model.startFindLocation();
		
		//所有基础数据
		model.httpAllUseBaseDatabase();

		//获取支付宝账号信息
		model.httpAliPayAccountInfo();
		
		if(planeMainSearchView != null) {
			// Banners are drawn here and drawn again when downloads and image loads finish,
			// because their images can arrive after creation.
			planeMainSearchView.updateBanners(model, ((MainApplication)app).getImagePath());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		backCount = 1;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch re-arms the exit confirmation, so the two back presses must come one after the
		// other with no touch between them.
		backCount = 1;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backTip()) {
                finish();
            }
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * @return 如果返回true就销毁程序
	 */
	private boolean backTip() {
		// Example: after a resume the count is 1. The first back lowers it to 0, shows the toast
		// and returns false. A second back then returns true and the activity finishes.
		boolean b = false;
		if (backCount > 0) {
			backCount--;
			Toast.makeText(this, "再次点击返回退出应用", Toast.LENGTH_SHORT).show();
		} else {
			b = true;
		}
		return b;
	}
	
	@Override
	public void onQueryStart(String json) {
		super.onQueryStart(json);
		try {
			JSONObject options = new JSONObject(json);
			String action = options.optString("action");
			// Only these three actions show the load dialog, and onQueryCompleted hides it for the
			// same three strings. Both lists must stay identical or the dialog is left open. If
			// the JSON is malformed, the trace is printed and no dialog is shown.
			if(PlaneMainActModel.HttpPlaneFlightStatusWithDa_QueryAction.equals(action) || //
					PlaneMainActModel.HttpPlaneFlightStatusWithFn_QueryAction.equals(action) || //
					PlaneMainActModel.HttpPlaneLogout_QueryAction.equals(action)) {
				showLoadDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onQueryCompleted(QueryResult result) {
		super.onQueryCompleted(result);
		// Reads the action from the completed query object rather than parsing JSON as
		// onQueryStart does.
		String action = result.getQuery().getAction();
		if(PlaneMainActModel.HttpPlaneFlightStatusWithDa_QueryAction.equals(action) || //
				PlaneMainActModel.HttpPlaneFlightStatusWithFn_QueryAction.equals(action) || //
				PlaneMainActModel.HttpPlaneLogout_QueryAction.equals(action)) {
			hideLoadDialog();
		}
	}

	@Override
	public void onDownloadCompleted(KxDownloadBean bean) {
		super.onDownloadCompleted(bean);
		// Every completed download refreshes the banners, whatever the download was. Nothing is
		// done if the search view was never built or app is null.
		if(planeMainSearchView != null) {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			if(app != null) {
				planeMainSearchView.updateBanners(model, ((MainApplication)app).getImagePath());
			}
		}
	}
	
	@Override
	public void onLoadImageCompleted(String flag) {
		super.onLoadImageCompleted(flag);
		
		// Every finished image load redraws the banners with the same guards as
		// onDownloadCompleted.
		if(planeMainSearchView != null) {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			if(app != null) {
				planeMainSearchView.updateBanners(model, ((MainApplication)app).getImagePath());
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onItemChanged(int tag) {
		// Tags 0 to 4 each select one view. Any other tag leaves the frame empty. Each time a tab
		// is selected, its title colours, title and listeners are applied again and its fields are
		// reseeded from the model.
		content.removeAllViews();
		switch (tag) {
		case 0: {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			if (planeMainSearchView == null) {
                planeMainSearchView = new PlaneMainSearchView(this);
            }
			planeMainSearchView.setTitleBackgroundColor(getResources().getColor(R.color.plane_title_bg));
			planeMainSearchView.setTitleBottomLineColor(getResources().getColor(R.color.plane_title_bg));
			planeMainSearchView.setTitleColor(Color.WHITE);
			planeMainSearchView.setTitle("酷讯机票");
			planeMainSearchView.setOnSwapClickListener(flightSwapClickListener);
			planeMainSearchView.setPlaneMainSearchViewListener(this);
			// Only the cities are reseeded here. The search date reaches this view through
			// onUpdateViewsWithActModel.
			planeMainSearchView.setCheckCities(model.getPlaneFlightDepartCity(), model.getPlaneFlightArriveCity());
			content.addView(planeMainSearchView);
			break;
		}
		case 1: {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			if (planeFlightStatusView == null) {
                planeFlightStatusView = new PlaneFlightStatusView(this);
            }
			planeFlightStatusView.setTitleBackgroundColor(getResources().getColor(R.color.plane_title_bg));
			planeFlightStatusView.setTitleBottomLineColor(getResources().getColor(R.color.plane_title_bg));
			planeFlightStatusView.setTitleColor(Color.WHITE);
			planeFlightStatusView.setOnSwapClickListener(statusSwapClickListener);
			planeFlightStatusView.setOnPlaneFlightStatusViewListener(this);
			planeFlightStatusView.setDepart(model.getPlaneStatusDepartCity());
			planeFlightStatusView.setArrive(model.getPlaneStatusArriveCity());
			planeFlightStatusView.setFn(model.getPlaneStatusFn());
			planeFlightStatusView.setDate(model.getPlaneStatusDepartCalendar());
			content.addView(planeFlightStatusView);
			break;
		}
		case 2: {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			if (planeAirportInfoView == null) {
                planeAirportInfoView = new PlaneAirportInfoView(this);
            }
			planeAirportInfoView.setTitleBackgroundColor(getResources().getColor(R.color.plane_title_bg));
			planeAirportInfoView.setTitleBottomLineColor(getResources().getColor(R.color.plane_title_bg));
			planeAirportInfoView.setTitleColor(Color.WHITE);
			planeAirportInfoView.setAirport(model.getPlaneAirport());
			planeAirportInfoView.setFindAirport(model.getPlaneFindAirport());
			content.addView(planeAirportInfoView);
			break;
		}
		case 3: {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			if (hotelMainSearchView == null) {
                hotelMainSearchView = new HotelMainSearchView(this);
            }
			hotelMainSearchView.setTitleBackgroundColor(getResources().getColor(R.color.plane_title_bg));
			hotelMainSearchView.setTitleBottomLineColor(getResources().getColor(R.color.plane_title_bg));
			hotelMainSearchView.setTitleColor(Color.WHITE);
			hotelMainSearchView.setTitle("酒店预订");
			hotelMainSearchView.setHotelMainSearchViewListener(this);
			hotelMainSearchView.setSelectedCity(model.getHotelCity());
			hotelMainSearchView.setCheckDate(model.getHotelCheckInCalendar(), model.getHotelCheckOutCalendar());
			// Selecting the hotel tab also starts a landmark request for the current hotel city.
			updateKeywords(model.getHotelCity());
			content.addView(hotelMainSearchView);
			break;
		}
		case 4: {
		    if (planeUserCenterView == null) {
    		    planeUserCenterView = new PlaneUserCenterView(this);
		    }
			planeUserCenterView.setTitleBackgroundColor(getResources().getColor(R.color.plane_title_bg));
			planeUserCenterView.setTitleBottomLineColor(getResources().getColor(R.color.plane_title_bg));
			planeUserCenterView.setTitleColor(Color.WHITE);
            planeUserCenterView.setLogoutClickListener(logoutClickListener);
			// The user center takes its data from PlaneLoginActModel instead of the main model.
			planeUserCenterView.updateUserInfoView(PlaneLoginActModel.getPlaneUserInfo(app));
			content.addView(planeUserCenterView);
			break;
		}
		}
	}
	
    /**
     * Copies the view's current depart and arrive cities back into the model so the model matches
     * what the view shows after a swap. It is attached only to planeMainSearchView, so that field
     * is set whenever it runs.
     */
    private View.OnClickListener flightSwapClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View button) {
            PlaneMainActModel model = (PlaneMainActModel) getActModel();
            model.setPlaneFlightDepartCity(planeMainSearchView.getDepart());
            model.setPlaneFlightArriveCity(planeMainSearchView.getArrive());
        }
    };
    
    /**
     * Does the same as flightSwapClickListener for the flight status view's cities.
     */
    private View.OnClickListener statusSwapClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View button) {
            PlaneMainActModel model = (PlaneMainActModel) getActModel();
            model.setPlaneStatusDepartCity(planeFlightStatusView.getDepart());
            model.setPlaneStatusArriveCity(planeFlightStatusView.getArrive());
        }
    };

    /**
     * The logout action is one of the three actions that onQueryStart checks, so this request
     * shows the load dialog until onQueryCompleted hides it.
     */
    private View.OnClickListener logoutClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View button) {
            PlaneMainActModel model = (PlaneMainActModel) getActModel();
            model.httpPlaneLogout();
        }
    };
    
	@Override
	public String getFindCity() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		return model.getFindCity();
	}

	@Override
	public int[] getSelectedDate() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		return model.getHotelCheckDate();
	}

	@Override
	public void onShakeClicked() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		model.resetFindCity();
		httpNearbyHotels();
		MobclickAgent.onEvent(this, "HOME-NEARBY");
	}

	@Override
	public String getKeyword() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		return model.getKeyword();
	}

	@Override
	public int[] getSelectedPriceIndexs() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		return new int[] { model.getPriceStart(), model.getPriceEnd() };
	}

	@Override
	public void onSearchClicked() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		if (model.getHotelCity() == null || model.getHotelCity().length() <= 0) {
			Toast.makeText(this, "请选择入住城市", Toast.LENGTH_SHORT).show();
		} else {
			HotelListActModel listModel = (HotelListActModel) app.getActModelWithActivityName(HotelListActivity.class.getName());
			if (listModel == null) {
				listModel = new HotelListActModel(app);
				app.putActModelWithActivityName(HotelListActivity.class.getName(), listModel);
			}
			listModel.setPlaneMainActModel(model, false);
			Intent intent = new Intent(this, HotelListActivity.class);
			startActivity(intent);

			MobclickAgent.onEvent(this, "HOME-SEARCHBUTTON");

			// More than one analytics event can fire for one search. For example, a keyword with a
			// landmark whose cls names the District class sends the suggestion, filter,
			// zone-filter and keyword events.
			if (model.getKeyword() != null && model.getKeyword().length() > 0) {
                MobclickAgent.onEvent(this, "HOME-SERACH-SUGGESTION");
            }
			if (model.getLandmark() != null || model.getBrand() != null) {
                MobclickAgent.onEvent(this, "HOME-SERACH-FILTER");
            }
			if (model.getLandmark() != null && HotelSelectKeywordActModel.District.class.getName().equals(model.getLandmark().cls)) {
                MobclickAgent.onEvent(this, "HOME-SERACH-FILTER-ZONE");
            }
			if (model.getLandmark() != null && HotelSelectKeywordActModel.Brand.class.getName().equals(model.getLandmark().cls)) {
                MobclickAgent.onEvent(this, "HOME-SERACH-FILTER-BRAND");
            }
			if (model.getLandmark() != null && HotelSelectKeywordActModel.Traffic.class.getName().equals(model.getLandmark().cls)) {
                MobclickAgent.onEvent(this, "HOME-SERACH-FILTER-JICHANGCHEZHAN");
            }
			// Because && binds tighter than ||, this condition reads as a non-empty keyword, or a
			// landmark, or a brand.
			if (model.getKeyword() != null && model.getKeyword().length() > 0 || model.getLandmark() != null || model.getBrand() != null) {
                MobclickAgent.onEvent(this, "HOME-SERACH-KEYWORD");
            } else {
                MobclickAgent.onEvent(this, "HOME-SERACH-UNKEYWORD");
            }
		}
	}
	
	/**
	 * 当用户改变城市后，更新酒店选择页面的关键字（包括位置，商圈等）
	 */
	private void updateKeywords(String city) {
		// A null city does nothing. Otherwise it makes sure both keyword models exist in the app's
		// registry, links the list keyword model as the brother, and then requests landmarks for
		// the city.
		if (city != null) {
			HotelSelectKeywordActModel skm = (HotelSelectKeywordActModel) app.getActModelWithActivityName(HotelSelectKeywordActivity.class.getName());
			if (skm == null) {
				skm = new HotelSelectKeywordActModel(app);
				app.putActModelWithActivityName(HotelSelectKeywordActivity.class.getName(), skm);
			}
			HotelListSelectKeywordActModel brother = 
					(HotelListSelectKeywordActModel) app.getActModelWithActivityName(HotelListSelectKeywordActivity.class.getName());
			if(brother == null) {
				brother = new HotelListSelectKeywordActModel(app);
				app.putActModelWithActivityName(HotelListSelectKeywordActivity.class.getName(), brother);
			}
			skm.setBrother(brother);
			skm.httpLandmarks(city);
		}
	}
	
	/**
	 * http查询附近的酒店，如果定位没有开启，首先开启定位
	 */
	private void httpNearbyHotels() {
		// When a located city is known, it opens the hotel list in nearby mode. Otherwise it
		// starts location and shows the load dialog, and onFindMyLocation then retries this
		// method.
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		if(model.getFindCity() != null && model.getFindCity().length() > 0) {
			HotelListActModel listModel = (HotelListActModel) app.getActModelWithActivityName(HotelListActivity.class.getName());
			if (listModel == null) {
				listModel = new HotelListActModel(app);
				app.putActModelWithActivityName(HotelListActivity.class.getName(), listModel);
			}
			listModel.setPlaneMainActModel(model, true);
			Intent intent = new Intent(this, HotelListActivity.class);
			startActivity(intent);
		} else {
			model.startFindLocation();
			showLoadDialog();
		}
	}

	@Override
	public void onFindMyLocation() {
		// The retry happens only while the load dialog is still up. If the user closed it, a later
		// location result does not open the hotel list.
		if (isLoadDialogShowed()) {
			hideLoadDialog();
			httpNearbyHotels();
		}
		MobclickAgent.onEvent(this, "HOME-LOCATED-SUCCESS");
	}

	@Override
	protected View onCreateLoadDialog() {
		// The dialog is shared by several operations, so its close button cancels all of them: the
		// shake state, both status queries, logout and the search view's flight request.
		PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		view.setCloseClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlaneMainActModel model = (PlaneMainActModel) getActModel();
				model.resetShake();
				model.cancelHttpPlaneFlightStatusWithDa();
				model.cancelHttpPlaneFlightStatusWithFn();
				model.cancelHttpPlaneLogout();
				if(planeMainSearchView != null) {
					planeMainSearchView.cancelHttpPlaneFlight();
				}
				hideLoadDialog();
			}
		});
		return view;
	}

	@Override
	public boolean onShaked() {
		boolean b = false;
		// Reacts only while the hotel tab is showing, and returns true only in that case.
		if (hotelMainSearchView != null && content.getChildAt(0) == hotelMainSearchView) {
			Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// The pattern alternates off and on times in milliseconds, starting with a 100 ms
			// delay, and the -1 means it plays once without repeating.
			vib.vibrate(new long[] { 100, 100, 100, 100 }, -1);
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			// resetFindCity runs before httpNearbyHotels, which chooses its branch based on
			// getFindCity.
			model.resetFindCity();
			httpNearbyHotels();
			MobclickAgent.onEvent(this, "HOME-SHAKE");
			b = true;
		}
		return b;
	}

	/**
	 * 航班号输入完成
	 * @param fn 航班号字符串
	 */
	@Override
	public void onFlightFnCompleted(String fn) {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		// Only stores the flight number. The query itself starts in onSearchFlightStatusWithFn.
		model.setPlaneStatusFn(fn);
	}

	/**
	 * 触发航班动态信息查询
	 */
	@Override
	public void onSearchFlightStatusWithDa() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		model.httpPlaneFlightStatusWithDa();
	}
	
	/**
	 * 触发航班动态信息查询
	 */
	@Override
	public void onSearchFlightStatusWithFn() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		model.httpPlaneFlightStatusWithFn();
	}
	
	/**
	 * 根据出发到达城市查询航班动态信息结果
	 */
	@Override
	public void onPlaneFlightStatusUpdatedWithDa(ArrayList<PlaneFlightStatus> planeFlightStatuses) {
	    // A null or empty result does nothing. One status opens the detail screen directly. Two or
	    // more open the list screen, titled with the depart and arrive cities.
	    if(planeFlightStatuses != null && planeFlightStatuses.size() > 0) {
	        if(planeFlightStatuses.size() == 1) {
	            Intent intent = new Intent(this, PlaneFlightStatusDetailActivity.class);
                intent.putExtra("title", planeFlightStatuses.get(0).mFn + "航班状态");
                intent.putExtra("hangbanstatus", planeFlightStatuses.get(0));
                startActivity(intent);
	        } else {
	            PlaneMainActModel model = (PlaneMainActModel) getActModel();
                Intent intent = new Intent(this, PlaneFlightStatusListActivity.class);
                intent.putExtra("title", model.getPlaneStatusDepartCity() + "-" + model.getPlaneStatusArriveCity() + "航班状态");
                intent.putExtra("date", model.getPlaneStatusDepartCalendarString());
                intent.putParcelableArrayListExtra("status_list", planeFlightStatuses);
                startActivity(intent);
	        }
	    }
	}
	
	/**
	 * 根据航班号查询航班动态信息结果
	 */
	@Override
	public void onPlaneFlightStatusUpdatedWithFn(ArrayList<PlaneFlightStatus> planeFlightStatuses) {
		if(planeFlightStatuses != null && planeFlightStatuses.size() > 0) {
			if(planeFlightStatuses.size() == 1) {
				Intent intent = new Intent(this, PlaneFlightStatusDetailActivity.class);
				intent.putExtra("title", planeFlightStatuses.get(0).mFn + "航班状态");
				intent.putExtra("hangbanstatus", planeFlightStatuses.get(0));
				startActivity(intent);
			} else {
				PlaneMainActModel model = (PlaneMainActModel) getActModel();
				Intent intent = new Intent(this, PlaneFlightStatusListActivity.class);
				// The list title uses the flight number here instead of the city pair.
				intent.putExtra("title", model.getPlaneStatusFn() + "航班状态");
				intent.putExtra("date", model.getPlaneStatusDepartCalendarString());
				intent.putParcelableArrayListExtra("status_list", planeFlightStatuses);
				startActivity(intent);
			}
		}
	}

    /**
     * 登出完成，这里不做处理
     * @param error 错误信息
     * @param apiCode 错误代码
     */
    @Override
    public void onPlaneLogoutCompleted(String error, String apiCode) {
    }


    @Override
    public void onFlightsStart() {
        showLoadDialog();
    }

    @Override
    public void onFlightsComplete(String apiCode, ArrayList<PlaneFlight> flights) {
        hideLoadDialog();
        // Any apiCode other than "10000", including null, shows the no-flights dialog. The flights
        // list itself is not checked here, and the dialog is posted to the handler to run later.
        if(!"10000".equals(apiCode)) {
            getHandler().post(new Runnable() {

                @Override
                public void run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlaneMainActivity.this);
                    AlertDialog dlg = builder.create();
                    dlg.setMessage("没有搜索到符合您的搜索条件的航班");
                    // The listener is empty, so the button only closes the dialog.
                    dlg.setButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dlg.show();
                }
            });
        }
    }
}
