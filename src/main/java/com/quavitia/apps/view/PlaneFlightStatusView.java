/*
 * Shows a flight-status search screen with two tabs. Tab 0 searches by departure and arrival city
 * plus date, and tab 1 searches by flight number plus date. Touching a tab button calls selectTab,
 * which colours the buttons, shows one input panel, hides the other and moves the selector. The
 * search button reports to the registered OnPlaneFlightStatusViewListener according to the current
 * tab. The city, date and followed-flight buttons start activities carrying the current values
 * without requesting a result, and setDepart, setArrive and setDate let values be written back.
 * Swap clicks are forwarded to a listener the host sets.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.plane.PlaneFollowedFlightListActivity;
import com.quavitia.plane.PlaneSelectCityActivity;
import com.quavitia.plane.PlaneSelectDateActivity;
import com.quavitia.plane.view.PlaneTabFnInputView;
import com.quavitia.plane.view.PlaneTabSearchInputView;
import com.quavitia.plane.view.PlaneTabSelectorView;

import java.util.Calendar;

public class PlaneFlightStatusView extends FrameLayout implements View.OnClickListener {
	
	/**
	 * Fired by the search button: onFlightFnCompleted then onSearchFlightStatusWithFn on the
	 * flight-number tab, and onSearchFlightStatusWithDa on the city tab.
	 */
	public interface OnPlaneFlightStatusViewListener {
		void onFlightFnCompleted(String fn);
		void onSearchFlightStatusWithDa();
		void onSearchFlightStatusWithFn();
	}
	
	private View root;
	private KxTitleView titleView;

	private OnPlaneFlightStatusViewListener onPlaneFlightStatusViewListener = null;
	
	private View.OnClickListener onSwapClickListener;

	private Button tabSearch;
	private Button tabFn;
	private PlaneTabSelectorView selectorView;
	private PlaneTabSearchInputView searchInput;
	private PlaneTabFnInputView fnInput;
	
	/**
	 * -1 means no tab is selected yet, so the first selectTab(0, false) in init is not skipped by
	 * the same-index check.
	 */
	private int tabIndex = -1;
	
	private OnTouchListener tabTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent e) {
			// Acting on ACTION_DOWN switches the tab as soon as the finger lands. Returning false
			// leaves the event to the button's own handling, so its pressed state and clicks still
			// work.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				switch (view.getId()) {
				case R.id.tabsearch:
					selectTab(0, true);
					break;
				case R.id.tabfn:
					selectTab(1, true);
					break;
				}
			}
			return false;
		}
	};
	
	/**
	 * This fixed listener is attached to searchInput once, and it reads onSwapClickListener at
	 * click time. The host can therefore set or replace the swap handler at any time after init.
	 */
	private OnClickListener daSwapClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(onSwapClickListener!=null){
				onSwapClickListener.onClick(v);
			}
		}
	};
	
	private OnClickListener searchStatusClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (tabIndex == 0) {
				if(onPlaneFlightStatusViewListener!=null){
					onPlaneFlightStatusViewListener.onSearchFlightStatusWithDa();
				}
			} else if (tabIndex == 1) {
				// The flight number is read at click time and handed to the host before the search
				// callback, so the host already has it when the search runs.
				String fn = fnInput.getFn();
				if(onPlaneFlightStatusViewListener!=null){
					onPlaneFlightStatusViewListener.onFlightFnCompleted(fn);
					onPlaneFlightStatusViewListener.onSearchFlightStatusWithFn();
				}
			}
		}
	};
	// 选择出发城市
	private OnClickListener departClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getContext(),
					PlaneSelectCityActivity.class);
			i.putExtra("title", "选择出发城市");
			i.putExtra("result_tag", 3);
			i.putExtra("select_city",
					searchInput.getDepart());
			getContext().startActivity(i);
		}
	};
	// 选择到达城市
	private OnClickListener arriveClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getContext(),
					PlaneSelectCityActivity.class);
			i.putExtra("title", "选择到达城市");
			i.putExtra("result_tag", 4);
			i.putExtra("select_city",
					searchInput.getArrive());
			getContext().startActivity(i);
		}
	};
	// 选择日期
	private OnClickListener dateClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent i = new Intent(getContext(),
					PlaneSelectDateActivity.class);
			i.putExtra("PlaneSelectDateActivity.SelectedFlag", 2);
			i.putExtra("PlaneSelectDateActivity.SelectedDate",
					searchInput.getDate());
			getContext().startActivity(i);
		}
	};

	private OnClickListener followedFlightClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), PlaneFollowedFlightListActivity.class);
			getContext().startActivity(intent);
		}
	};

	public PlaneFlightStatusView(Context context) {
		super(context);
		init(context);
	}
	public PlaneFlightStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public PlaneFlightStatusView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		init(context);
	}
	public void setOnPlaneFlightStatusViewListener(OnPlaneFlightStatusViewListener listener) {
		onPlaneFlightStatusViewListener = listener;
	}
	/**
	 * Order matters here: the input views must be found before listeners are attached to them and
	 * before selectTab(0, false) shows the city panel without animation.
	 */
	private void init(Context context) {
		root = LayoutInflater.from(context).inflate(R.layout.view_plane_flight_status, null);
		addView(root);
		
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setTitle("航班状态");
		
		titleView.setRightButton2Text("我的关注");
		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(0xffffffff);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(followedFlightClickListener);  
		
		tabSearch = (Button) findViewById(R.id.tabsearch);
		tabFn = (Button) findViewById(R.id.tabfn);
		tabSearch.setOnTouchListener(tabTouchListener);
		tabFn.setOnTouchListener(tabTouchListener);
		selectorView = (PlaneTabSelectorView) findViewById(R.id.tab_selector);
		searchInput = (PlaneTabSearchInputView) findViewById(R.id.search_input);
		fnInput = (PlaneTabFnInputView) findViewById(R.id.fn_input);
		
		fnInput.setDateClickListener(dateClickListener);
		searchInput.setSwapClickListener(daSwapClickListener);
		searchInput.setDateClickListener(dateClickListener);
		
		// Uses the public setters, so these defaults occupy the same slots a host later overrides.
		setDepartClickListener(departClickListener);
		setArriveClickListener(arriveClickListener);
		findViewById(R.id.search)
				.setOnClickListener(searchStatusClickListener);

		selectTab(0, false);// 默认选择第一个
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
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Re-selecting the current tab returns early, so repeated touches do not replay the show and
	 * hide animation. An index other than 0 or 1 changes nothing.
	 */
	private void selectTab(int index, boolean inputAnim) {
		if (tabIndex == index) {
			return;
		}
		switch (index) {
		case 0:
			tabIndex = index;
			tabSearch.setTextColor(getResources().getColor(R.color.plane_tab_button_sele_color));
			tabFn.setTextColor(getResources().getColor(R.color.plane_tab_button_none_color));
			searchInput.show(inputAnim);
			fnInput.hide(inputAnim);
			selectorView.showLeft();
			break;
		case 1:
			tabIndex = index;
			tabSearch.setTextColor(getResources().getColor(R.color.plane_tab_button_none_color));
			tabFn.setTextColor(getResources().getColor(R.color.plane_tab_button_sele_color));
			searchInput.hide(inputAnim);
			fnInput.show(inputAnim);
			selectorView.showRight();
			break;
		}
	}
	public int[] getDate(){
		return searchInput.getDate();
	}
	/**
	 * A null calendar is ignored.
	 */
	public void setDate(Calendar cal){
		if(cal!=null){
			setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		}
	}
	/**
	 * month is zero-based as in Calendar and is shifted by one with no zero padding, so Calendar
	 * month 0 gives the text year-1-day. Both panels receive the same string.
	 */
	public void setDate(int year, int month, int day){
		String date = year+"-"+(month+1)+"-"+day;
		searchInput.setDate(date);
		fnInput.setDate(date);
	}
	public String getFn() {
		return fnInput.getFn();
	}
	public void setFn(String fn){
		// Flight numbers are stored upper-cased, so a code typed in lower case shows in capitals.
		fnInput.setFn(fn.toUpperCase());
	}
	public String getDepart(){
		return searchInput.getDepart();
	}
	public void setDepart(String depart) {
		searchInput.setDepart(depart);
	}
	public String getArrive(){
		return searchInput.getArrive();
	}
	public void setArrive(String arrive) {
		searchInput.setArrive(arrive);
	}
	public void setDepartClickListener(OnClickListener listener) {
		searchInput.setDepartClickListener(listener);
	}
	public void setArriveClickListener(OnClickListener listener) {
		searchInput.setArriveClickListener(listener);
	}
	/**
	 * Replaces the date handler on both panels, so the default date picker set in init is no
	 * longer used.
	 */
	public void setDateClickListener(OnClickListener listener) {
		searchInput.setDateClickListener(listener);
		fnInput.setDateClickListener(listener);
	}
	/**
	 * Stored rather than set on searchInput, because daSwapClickListener forwards to it.
	 */
	public void setOnSwapClickListener(OnClickListener listener) {
		onSwapClickListener = listener;
	}

}
