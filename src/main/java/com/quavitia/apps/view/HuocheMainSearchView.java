/*
 * Shows a train-ticket search form: a styled title bar, departure and arrival city inputs, a date
 * input and a search-history list. init wires the city and date inputs to listeners that open
 * picker activities. The picks are not read back here, so the host applies them with
 * setCheckCities and setCheckDate. The history panel stays hidden until updateSearchHistorys
 * receives a non-empty list. Tapping a row fills in its cities and notifies the host, and
 * long-pressing a row asks the host to delete it. The search and swap handlers are supplied by the
 * host.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.huoche.HuocheSelectCityActivity;
import com.quavitia.huoche.HuocheSelectDateActivity;
import com.quavitia.huoche.adapter.HuocheSearchHistoryAdapter;
import com.quavitia.huoche.view.HuocheCitiesInputView;
import com.quavitia.huoche.view.HuocheDateInputView;
import com.quavitia.model.huoche.bean.HuocheSearchHistory;

import java.util.ArrayList;
import java.util.Calendar;

public class HuocheMainSearchView extends FrameLayout {

	/**
	 * If no listener is set, tapping a history row still fills in the cities, but nothing else
	 * happens.
	 */
	public void setOnSelectedSearchHistoryListener(OnSelectedSearchHistoryListener l) {
		onSelectedSearchHistoryListener = l;
	}

	public interface OnSelectedSearchHistoryListener {
		public void onSelectedSearchHistory(HuocheSearchHistory sh);

		public void onDeleteSearchHistory(HuocheSearchHistory huocheSearchHistory);
	}

	private OnSelectedSearchHistoryListener onSelectedSearchHistoryListener;

	private View root;

	private KxTitleView titleView;
	private HuocheCitiesInputView citiesInputView;
	private HuocheDateInputView dateInputView;

	private RelativeLayout searchHistoryRoot;
	private ListView searchHistoryList;

	private HuocheSearchHistoryAdapter huocheSearchHistoryAdapter;

	public HuocheMainSearchView(Context context) {
		super(context);
		init(context);
	}

	public HuocheMainSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HuocheMainSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setCheckCities(String depart, String arrive) {
		citiesInputView.setDepart(depart);
		citiesInputView.setArrive(arrive);
	}

	public void setCheckDate(Calendar cal) {
		dateInputView.setDate(cal);
	}

	/**
	 * Forwards the listener to the cities input view. The call is skipped if that view is absent.
	 */
	public void setOnSwapClickListener(OnClickListener l) {
		if (citiesInputView != null) citiesInputView.setOnSwapClickListener(l);
	}

	/**
	 * Looks the button up on each call instead of keeping a field. If the layout has no search
	 * button, the listener is dropped silently.
	 */
	public void setOnSearchClickListener(OnClickListener l) {
		Button b = (Button) findViewById(R.id.search_button);
		if (b != null) b.setOnClickListener(l);
	}

	/**
	 * Field initializers run before the constructor body calls init, so these listeners already
	 * exist when init attaches them.
	 */
	private OnClickListener departClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The departure and arrival listeners open the same picker and differ only in the
			// title extra. That title is the only thing that tells the picker which end is being
			// chosen.
			Intent i = new Intent(getContext(), HuocheSelectCityActivity.class);
			i.putExtra("HuocheSelectCityActivity.Title", "选择出发城市");
			getContext().startActivity(i);
		}
	};

	private OnClickListener arriveClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getContext(), HuocheSelectCityActivity.class);
			i.putExtra("HuocheSelectCityActivity.Title", "选择到达城市");
			getContext().startActivity(i);
		}
	};

	private OnClickListener dateClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getContext(), HuocheSelectDateActivity.class);
			// Seeds the date picker with the date currently shown in the input view.
			i.putExtra("HuocheSelectDateActivity.SelectedDate", dateInputView.getDate());
			getContext().startActivity(i);
		}
	};

	private void init(Context context) {
		root = LayoutInflater.from(context).inflate(R.layout.view_huoche_main_search, null);
		addView(root);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		// Background and bottom line use the same colour, so the title bar shows no separate edge.
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(0xFFFFFFFF);
		titleView.setTitle("车票预订");

		citiesInputView = (HuocheCitiesInputView) findViewById(R.id.input_cities);
		citiesInputView.setDepartClickListener(departClickListener);
		citiesInputView.setArriveClickListener(arriveClickListener);

		dateInputView = (HuocheDateInputView) findViewById(R.id.input_date);
		dateInputView.setDateClickListener(dateClickListener);

		searchHistoryRoot = (RelativeLayout) findViewById(R.id.history_root);
		// Hidden at start. Only updateSearchHistorys makes it visible.
		searchHistoryRoot.setVisibility(View.GONE);

		searchHistoryList = (ListView) findViewById(R.id.history_list);
		huocheSearchHistoryAdapter = new HuocheSearchHistoryAdapter(context);
		searchHistoryList.setAdapter(huocheSearchHistoryAdapter);
		searchHistoryList.setOnItemClickListener(searchHistoryItemClickListener);
		searchHistoryList.setOnItemLongClickListener(searchHistoryItemLongClickListener);
	}

	/**
	 * A null or empty list hides the panel without updating the adapter, so the old rows stay in
	 * it, just not shown.
	 */
	public void updateSearchHistorys(ArrayList<HuocheSearchHistory> is) {
		if (is != null && is.size() > 0) {
			searchHistoryRoot.setVisibility(View.VISIBLE);
			huocheSearchHistoryAdapter.updateHuocheSearchHistorys(is);
		} else {
			searchHistoryRoot.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener searchHistoryItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			HuocheSearchHistory sh = huocheSearchHistoryAdapter.getItem(pos);
			// The view's cities are updated before the host is notified, so the host already sees
			// the filled-in form.
			setCheckCities(sh.getDepart(), sh.getArrive());
			if (onSelectedSearchHistoryListener != null) onSelectedSearchHistoryListener.onSelectedSearchHistory(sh);
		}
	};

	private AdapterView.OnItemLongClickListener searchHistoryItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
			HuocheSearchHistory sh = huocheSearchHistoryAdapter.getItem(pos);
			if (onSelectedSearchHistoryListener != null) {
				onSelectedSearchHistoryListener.onDeleteSearchHistory(sh);
			}
			// Returning true consumes the long press, so releasing the row does not also fire the
			// item click.
			return true;
		}
	};
}
