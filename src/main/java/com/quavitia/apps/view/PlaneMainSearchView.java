/*
 * A flight search screen built as a FrameLayout: it inflates its layout, wires the title button,
 * city and date inputs, safety tip icon and banner strip to open other activities, and runs a
 * flight query. Search goes through a PlaneFlightListActModel kept in the application under the
 * flight list activity's class name. This view registers itself as that model's listener, passes
 * the start and complete events to an optional outer listener, and opens the flight list when the
 * result code is "10000". Banners are parsed from an online config JSON array in groups of four
 * and kept in a list that lasts across updates.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.plane.PlaneDisActivity;
import com.quavitia.plane.PlaneFlightListActivity;
import com.quavitia.plane.PlaneSafeActivity;
import com.quavitia.plane.PlaneSelectCityActivity;
import com.quavitia.plane.PlaneSelectDateActivity;
import com.quavitia.plane.PlaneWebViewActivity;
import com.quavitia.plane.view.PlaneBannersView;
import com.quavitia.plane.view.PlaneCitiesInputView;
import com.quavitia.plane.view.PlaneDateInputView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class PlaneMainSearchView extends FrameLayout implements PlaneBannersView.OnBannerItemClickListener, PlaneFlightListActModel.PlaneFlightListActModelListener {

	private View root;
	private PlaneCitiesInputView citiesInputView;
	private PlaneDateInputView dateInputView;
	private PlaneBannersView bannersView;
	private KxTitleView titleView;

	private OnClickListener onSwapClickListener;

	/**
	 * Lasts across updateBanners calls; entries are matched with indexOf, so whether a banner is
	 * reused depends on PlaneBanner.equals.
	 */
	private ArrayList<PlaneBanner> banners = new ArrayList<PlaneBanner>();
	/**
	 * Null until the first search click, so cancelHttpPlaneFlight does nothing before then.
	 */
	private PlaneFlightListActModel model;
	
	private PlaneMainSearchViewListener planeMainSearchViewListener;
	
	public void setPlaneMainSearchViewListener(
			PlaneMainSearchViewListener planeMainSearchViewListener) {
		this.planeMainSearchViewListener = planeMainSearchViewListener;
	}
	
	/**
	 * Callbacks for the owner of this view; onFlightsStart is raised by the search click right
	 * after the request is issued, because the model's own start event is ignored here.
	 */
	public static interface PlaneMainSearchViewListener {
		public void onFlightsStart();
		
		public void onFlightsComplete(String apiCode, ArrayList<PlaneFlight> flights);
	}

	public PlaneMainSearchView(Context context) {
		super(context);
		init(context);
	}

	public PlaneMainSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlaneMainSearchView(Context context, AttributeSet attrs,  int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Inflated with no parent and then added, so the layout root's own layout attributes are
		// dropped and FrameLayout's default params apply.
		root = LayoutInflater.from(context).inflate(R.layout.view_plane_main_search, null);
		addView(root);
		// The lookups find children of the inflated root only because it was added to this view
		// first.
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setTitle("机票搜索");
		titleView.setRightButton2Text("特价机票");
		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(Color.WHITE);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(disPlaneClickListener);
		
		citiesInputView = (PlaneCitiesInputView) findViewById(R.id.input_cities);
		citiesInputView.setDepartClickListener(departClickListener);
		citiesInputView.setArriveClickListener(arriveClickListener);
		citiesInputView.setOnSwapClickListener(daSwapClickListener);
		
		dateInputView = (PlaneDateInputView) findViewById(R.id.input_date);
		dateInputView.setDateClickListener(dateClickListener);
		
		findViewById(R.id.safe_tip_icon).setOnClickListener(safeTipClickListener);
		
		bannersView = (PlaneBannersView) findViewById(R.id.banner);
		bannersView.setOnBannerItemClickListener(this);
		banners.clear();
		
		findViewById(R.id.search_button).setOnClickListener(searchClickListener);
	}
	
	public void setTitleBackgroundColor(int color) {
		if (titleView != null) {
			titleView.setBackgroundColor(color);
		}
	}
	
	public void setTitleBottomLineColor(int color) {
		if (titleView != null) {
			titleView.setBottomLineColor(color);
		}
	}
	
	public void setTitleColor(int color) {
		if (titleView != null) {
			titleView.setTitleTextColor(color);
		}
	}
	
	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setTitle(title);
		}
	}

	/**
	 * Writes the input view's current depart and arrive back through setCheckCities, then passes
	 * the same clicked view to the optional external swap listener.
	 */
	private OnClickListener daSwapClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setCheckCities(citiesInputView.getDepart(), citiesInputView.getArrive());
			if (onSwapClickListener != null) {
				onSwapClickListener.onClick(v);
			}
		}
	};

	public void setCheckCities(String depart, String arrive) {
		citiesInputView.setDepart(depart);
		citiesInputView.setArrive(arrive);
	}
	
	public String getDepart() {
		return citiesInputView.getDepart();
	}
	
	public String getArrive() {
		return citiesInputView.getArrive();
	}

	private OnClickListener departClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(getContext(), PlaneSelectCityActivity.class);
			i.putExtra("title", "选择出发城市");
			// result_tag 1 marks the departure pick and 2 marks the arrival pick; startActivity is
			// used, so no result comes back to this view directly, and setCheckCities is the
			// public way to apply a choice.
			i.putExtra("result_tag", 1);
			i.putExtra("select_city", citiesInputView.getDepart());
			getContext().startActivity(i);
		}
	};

	private OnClickListener arriveClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(getContext(), PlaneSelectCityActivity.class);
			i.putExtra("title", "选择到达城市");
			i.putExtra("result_tag", 2);
			i.putExtra("select_city", citiesInputView.getArrive());
			getContext().startActivity(i);
		}
	};
	
	public void setOnSwapClickListener(OnClickListener listener) {
		onSwapClickListener = listener;
	}

	public void setCheckDate(Calendar cal) {
		dateInputView.setDate(cal);
	}

	private OnClickListener dateClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(getContext(), PlaneSelectDateActivity.class);
			i.putExtra("PlaneSelectDateActivity.SelectedFlag", 1);
			// The date travels as the int array from getDate, whose month element is zero-based,
			// as the +1 in the search click shows.
			i.putExtra("PlaneSelectDateActivity.SelectedDate", dateInputView.getDate());
			getContext().startActivity(i);
		}
	};
	private OnClickListener safeTipClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(),PlaneSafeActivity.class);
			getContext().startActivity(intent);
		}
	};

	private OnClickListener disPlaneClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), PlaneDisActivity.class);
			getContext().startActivity(intent);
		}
	};

	/**
	 * Expects a flat array of title, image URL, detail URL and ad id, repeated. A group is built
	 * when its detail index exists; a missing ad id becomes "" through optString. For example, 7
	 * elements give two banners, the second with an empty ad id, while 6 elements give only one,
	 * since index 6 is out of range. Banners are shown as open only when there are at least 4
	 * elements.
	 */
	public void updateBanners(KxActModel model, String imagePath) {
		try {
			String result = MobclickAgent.getConfigParams(getContext(), "bottom_banner_new4.4.3");
			boolean open = false;
			// Unparseable config throws JSONException, which is caught below, so the banners view
			// is not updated on that call.
			JSONArray array = new JSONArray(result);
			if (array != null) {
				open = array.length() >= 4;
				for (int i = 0; i < array.length(); i+=4) {
					int tindex = i, iindex = i+1, dindex = i+2, adidindex = i+3;
					if (dindex < array.length()) {
						PlaneBanner banner = new PlaneBanner();
						banner.setTitle(array.optString(tindex));
						banner.setImageUrl(array.optString(iindex));
						banner.setDetailUrl(array.optString(dindex));
						banner.setAdId(array.optString(adidindex));
						banner.setImagePath(imagePath);
						// An equal banner already in the list replaces the new one, keeping its
						// loaded image.
						int index = banners.indexOf(banner);
						if (index == -1) {
							banners.add(banner);
						}
						else {
							banner = banners.get(index);
						}
						// Images load only when a model is given and the banner has no image
						// reference or that reference has been cleared; a download also starts
						// when the image file is absent.
						if (null != model && (null == banner.getImage() || null == banner.getImage().get())) {
							model.startLoadImage(banner);
							if (!banner.imageFileExists()) {
								model.startDownload(banner);
							}
						}
					}
				}
			}
			if (null != bannersView)
			{
				bannersView.updateBanners(open, banners);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBannerClicked(PlaneBanner banner) {
		// Clicks on banners with no detail URL do nothing.
		if (banner != null && !Tools.isEmpty(banner.getDetailUrl())) {
			Intent intent = new Intent(getContext(), PlaneWebViewActivity.class);
			intent.putExtra("title", banner.getTitle());
			intent.putExtra("load_url", banner.getDetailUrl());
			getContext().startActivity(intent);
		}
	}
	
	private OnClickListener searchClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			//航班查询
			MainApplication app = (MainApplication) ((KxActivity)getContext()).getApplication();
			// The model is looked up by PlaneFlightListActivity's class name; it is created and
			// stored on the first search and reused afterwards.
			model = (PlaneFlightListActModel)app.getActModelWithActivityName(PlaneFlightListActivity.class.getName());
			if (model == null) {
				model = new PlaneFlightListActModel(app);
				app.putActModelWithActivityName(PlaneFlightListActivity.class.getName(), model);
			}
			int[] date = dateInputView.getDate();
			model.setPlaneFlightListActModelListener(PlaneMainSearchView.this);
			// The month is shifted to one-based with no zero padding, so {y, 0, 5} becomes
			// "y-1-5".
			model.setParamsWithCity(citiesInputView.getDepart(), citiesInputView.getArrive(), String.format("%d-%d-%d", date[0], date[1] + 1, date[2]));
			model.httpPlaneFlightList();
			if (planeMainSearchViewListener != null) {
				planeMainSearchViewListener.onFlightsStart();
			}
		}
	}; 
	
	public void cancelHttpPlaneFlight() {
		if (model != null) {
			model.cancelHttpPlaneFlightList();
		}
	}

	@Override
	public void onFlightsStart() {
		
	}

	@Override
	public void onFlightsComplete(String apiCode,
			ArrayList<PlaneFlight> flights) {
		if (planeMainSearchViewListener != null) {
			planeMainSearchViewListener.onFlightsComplete(apiCode, flights);
		}
		// The outer listener is always told first; only code "10000" opens the flight list, with
		// atonce set to false.
		if ("10000".equals(apiCode)) {
			Intent intent = new Intent(getContext(), PlaneFlightListActivity.class);
			intent.putExtra("atonce", false);
			getContext().startActivity(intent);
		}
	}

	@Override
	public void onOtasStart() {
	}

	@Override
	public void onOtasComplete(String apiCode, ArrayList<PlaneOta> otas) {
	}
	
}
