/*
 * Loads special fares between the depart and arrive cities, turning city names into codes through
 * the local city table. It keeps the list together with its sort state and a tip for an empty
 * result. Through the activity lifecycle this model is registered as a receiver for the city
 * picker's broadcasts, which change one city and reload at once. Each finished load resets the
 * sort to none, and the sort methods reorder the same list in place.
 */
package com.quavitia.model.plane;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Special fares between two cities, either of which may be "不限" (any): loads them, sorts them by
 * price or date (sort types as PlaneFlightListActModel's), and takes the cities the picker sends
 * with flags 5 (depart) and 6 (arrive).
 */
public class PlaneDisActModel extends PlaneBaseActModel {
	public static final String HttpPlaneDis_QueryAction = "PlaneDisActModel.HttpPlaneDis_QueryAction";
	public static final String NONE = "不限";

	private String depart = "北京";
	private String arrive = NONE;
	private ArrayList<JSONObject> dises = new ArrayList<JSONObject>();
	private int sortType = PlaneFlightListActModel.SortType_None;
	/**
	 * Empty, or a sentence naming both cities when the last load found nothing.
	 */
	private String noTipString = "";

	public PlaneDisActModel(KxApplication app) {
		super(app);
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		KxActModel model = super.onCreate(act);
		IntentFilter filter = new IntentFilter();
		filter.addAction("PlaneSelectCityActModel.SelectedDepartCityBroadcast");
		filter.addAction("PlaneSelectCityActModel.SelectedArraiveCityBroadcast");
		// Paired with unregisterReceiver in onDestroy, so picker broadcasts reach the model only
		// while the activity exists.
		act.registerReceiver(this, filter);
		return model;
	}

	@Override
	public void onDestroy(KxActivity act) {
		act.unregisterReceiver(this);
		super.onDestroy(act);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String city = intent.getStringExtra("PlaneSelectCityActModel.SelectedCityName");
		int flag = intent.getIntExtra("PlaneSelectCityActModel.SelectedCityFlag", 0);
		if (!Tools.isEmpty(city) && (flag == 5 || flag == 6)) {
			// Flag 5 replaces only depart and flag 6 only arrive. With depart 北京 and arrive 不限,
			// flag 6 with 上海 gives 北京 to 上海. Other flags and empty names are ignored.
			setDepartArrive(flag == 5 ? city : depart, flag == 6 ? city : arrive);
			httpPlaneDis();
		}
	}

	public void setDepartArrive(String depart, String arrive) {
		this.depart = depart;
		this.arrive = arrive;
		notifyDataSetChanged();
	}

	public String getDepart() {
		return depart;
	}

	public String getArrive() {
		return arrive;
	}

	/** A fare each: depart, arrive, date, price, dis, fn, co. */
	public ArrayList<JSONObject> getDises() {
		return dises;
	}

	public boolean isHasDises() {
		return dises.size() > 0;
	}

	public String getNoTipString() {
		return noTipString;
	}

	public int getSortType() {
		return sortType;
	}

	/** The city's code, or "" for any city. */
	private String code(String city) {
		if (NONE.equals(city)) {
			return "";
		}
		// A helper is opened and closed on every call. A name missing from the table yields "",
		// which is sent just like 不限.
		PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);
		String code = cdh.getCodeByName(city);
		cdh.close();
		return code == null ? "" : code;
	}

	public void httpPlaneDis() {
		if (!isQuerying(HttpPlaneDis_QueryAction)) {
			HashMap<String, String> params = appParams();
			params.put("depart", code(depart));
			params.put("arrive", code(arrive));
			startGet(HttpPlaneDis_QueryAction, "planedis", params);
		}
	}

	public void cancelHttpPlaneDis() {
		if (isQuerying(HttpPlaneDis_QueryAction)) {
			cancelQuery(HttpPlaneDis_QueryAction);
		}
	}

	@Override
	protected void onQueryCompleted(QueryResult result) {
		if (HttpPlaneDis_QueryAction.equals(result.getQuery().getAction())) {
			ArrayList<JSONObject> list = dataObjects(result);
			dises = list;
			// A new list arrives unsorted, so the sort state goes back to none.
			sortType = PlaneFlightListActModel.SortType_None;
			// Both city names are formatted into the tip, 不限 included.
			noTipString = list.isEmpty() ? String.format("%s到%s近期没有特价机票", depart, arrive) : "";
		}
		super.onQueryCompleted(result);
		notifyDataSetChanged();
	}

	private void sort(int type, Comparator<JSONObject> c) {
		// Sorts dises in place, so a list reference held elsewhere sees the new order.
		Collections.sort(dises, c);
		sortType = type;
		notifyDataSetChanged();
	}

	public void sortByPriceAsc() {
		sort(PlaneFlightListActModel.SortType_Price_Asc, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject l, JSONObject r) {
				// Subtracts the prices as ints; a missing price counts as 0.
				return l.optInt("price") - r.optInt("price");
			}
		});
	}

	public void sortByPriceDesc() {
		sort(PlaneFlightListActModel.SortType_Price_Desc, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject l, JSONObject r) {
				return r.optInt("price") - l.optInt("price");
			}
		});
	}

	/** Dates "y-M-d" as comparable numbers. */
	static long dateKey(JSONObject o) {
		// Packs the date as year*10000 + month*100 + day, so "1-2-3" gives 10203; this orders
		// correctly while month and day stay below 100. Missing parts stay 0, so an empty date
		// gives 0 and sorts first when ascending.
		int[] d = new int[3];
		String[] p = o.optString("date").split("-");
		for (int i = 0; i < 3 && i < p.length; i++) {
			d[i] = Tools.stringToInteger(p[i]);
		}
		return d[0] * 10000L + d[1] * 100 + d[2];
	}

	public void sortByDateAsc() {
		sort(PlaneFlightListActModel.SortType_Date_Asc, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject l, JSONObject r) {
				return Long.compare(dateKey(l), dateKey(r));
			}
		});
	}

	public void sortByDateDesc() {
		sort(PlaneFlightListActModel.SortType_Date_Desc, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject l, JSONObject r) {
				return Long.compare(dateKey(r), dateKey(l));
			}
		});
	}
}
