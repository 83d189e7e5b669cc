/*
 * Holds the search parameters, the fetched flight list and its filtered, sorted view for a flight
 * list screen, and runs two HTTP queries through the KxActModel base. httpPlaneFlightList clears
 * the lists and starts the flight query. onQueryCompleted then parses the response on a worker
 * thread, builds PlaneFlight objects with names from the airport and airline database helpers, and
 * posts the list swap to the handler. httpPlaneOtaList asks for the offers of selectFlight, which
 * must be set first, and the parsed PlaneOta list is stored on that flight. Filters and sorts act
 * on showFlights, a view drawn from the full flights list, and the last applied filter is kept so
 * restoreLastFilters can apply it again.
 */
package com.quavitia.model.plane;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaneFlightListActModel extends KxActModel {

	/**
	 * Callbacks for the two queries: the start methods fire from onQueryStart, and the complete
	 * methods fire from the parsing thread with the API code and the resulting list.
	 */
	public interface PlaneFlightListActModelListener {
		public void onFlightsStart();

		public void onFlightsComplete(String code,
				ArrayList<PlaneFlight> showFlights);

		public void onOtasStart();

		public void onOtasComplete(String code, ArrayList<PlaneOta> otas);
	}

	/**
	 * May stay null; every call site checks it before use.
	 */
	private PlaneFlightListActModelListener planeFlightListActModelListener;

	public void setPlaneFlightListActModelListener(
			PlaneFlightListActModelListener planeFlightListActModelListener) {
		this.planeFlightListActModelListener = planeFlightListActModelListener;
	}

	/**
	 * Each action name is the key that isQuerying and cancelQuery use to find a running query, and
	 * the action that onQueryStart and onQueryCompleted read back to tell the two queries apart.
	 */
	public static final String HttpPlaneFlightList_QueryAction = "PlaneFlightListActModel.HttpPlaneFlightList_QueryAction";
	public static final String HttpPlaneOtaList_QueryAction = "PlaneFlightListActModel.HttpPlaneOtaList_QueryAction";

	/**
	 * Values stored in sortType; it goes back to None whenever showFlights is rebuilt by a filter
	 * or a new query.
	 */
	public static final int SortType_None = 0;
	public static final int SortType_Price_Asc = 1;
	public static final int SortType_Price_Desc = 2;
	public static final int SortType_Date_Asc = 3;
	public static final int SortType_Date_Desc = 4;

	/**
	 * depart and arrive hold codes and the two City fields hold names; setParamsWithCode and
	 * setParamsWithCity keep them in step, but setDepart and setArrive change only the code.
	 */
	private String arrive;
	private String depart;
	private String departCity;
	private String arriveCity;
	private String date;
	/**
	 * Taken from the flight response and sent back with both queries; starts empty.
	 */
	private String queryId;

	private PlaneFlight selectFlight;

	private int sortType;

	/**
	 * Airline codes from the response's coList, in order and with any duplicates kept.
	 */
	private ArrayList<String> cos;
	/**
	 * Labels of the departure-time bands that occur in showFlights, rebuilt by updateDepartTimes.
	 */
	private ArrayList<String> hasDepartTimes;
	private boolean usedFilter;

	/**
	 * The selections of the last filter call that matched at least one flight, kept so
	 * restoreLastFilters can apply them again.
	 */
	private ArrayList<String> lastFilterTimes;
	private ArrayList<String> lastFilterCos;

	/**
	 * flights is the full parsed result. showFlights is the filtered and sorted view that
	 * getShowFlights hands out, and it is only ever refilled in place, so callers holding it see
	 * every change.
	 */
	private ArrayList<PlaneFlight> flights;
	private ArrayList<PlaneFlight> showFlights;

	public PlaneFlight getSelectFlight() {
		return selectFlight;
	}

	public void setSelectFlight(PlaneFlight selectFlight) {
		this.selectFlight = selectFlight;
	}

	/**
	 * Collapses every visible flight, then, when expand is true, expands selectFlight only if it
	 * has offers. Returns that flight's index in showFlights, or 0 when collapsing. selectFlight
	 * must be in showFlights when expanding, because indexOf returns -1 otherwise and get(-1)
	 * throws.
	 */
	public int expandSelectFlightOtas(boolean expand) {
		int pos = 0;
		for (int i = 0; i < showFlights.size(); i++) {
			PlaneFlight f = showFlights.get(i);
			f.setExpandOta(false);
		}
		if (expand) {
			pos = showFlights.indexOf(selectFlight);
			PlaneFlight ff = showFlights.get(pos);
			ff.setExpandOta(ff.hasOtas());
		}
		this.notifyDataSetChanged();
		return pos;
	}

	public ArrayList<String> getLastFilterTimes() {
		return lastFilterTimes;
	}

	public ArrayList<String> getLastFilterCos() {
		return lastFilterCos;
	}

	public ArrayList<String> getHasDepartTimes() {
		return hasDepartTimes;
	}

	public boolean isUsedFilter() {
		return usedFilter;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
		this.notifyDataSetChanged();
	}

	public String getArrive() {
		return arrive;
	}

	public void setArrive(String arrive) {
		this.arrive = arrive;
		this.notifyDataSetChanged();
	}

	public String getDepartCity() {
		return departCity;
	}

	public String getArriveCity() {
		return arriveCity;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Splits date at dashes into three numbers and lowers the middle one by one to a zero-based
	 * month; parts 10, 3 and 9 give {10, 2, 9}. Any other number of parts, an empty date included,
	 * leaves all three zero, and a non-numeric part throws NumberFormatException.
	 */
	public int[] getDateArray() {
		int[] d = new int[3];
		String[] ds = date.split("-");
		if (ds.length == 3) {
			d[0] = Integer.valueOf(ds[0]);
			d[1] = Integer.valueOf(ds[1]) - 1;
			d[2] = Integer.valueOf(ds[2]);
		}
		return d;
	}

	public void setDate(String date) {
		this.date = date;
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps the codes as given and looks up the city names through a new PlaneCityDatabaseHelper;
	 * setParamsWithCity does the reverse lookup.
	 */
	public void setParamsWithCode(String depart, String arrive, String date) {
		PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);
		this.depart = depart;
		this.arrive = arrive;
		this.departCity = cdh.getNameByCode(depart);
		this.arriveCity = cdh.getNameByCode(arrive);
		this.date = date;
		this.notifyDataSetChanged();
	}

	public void setParamsWithCity(String departCity, String arriveCity,
			String date) {
		PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);
		this.departCity = departCity;
		this.arriveCity = arriveCity;
		this.depart = cdh.getCodeByName(departCity);
		this.arrive = cdh.getCodeByName(arriveCity);
		this.date = date;
		this.notifyDataSetChanged();
	}

	public ArrayList<PlaneFlight> getShowFlights() {
		return showFlights;
	}

	public ArrayList<String> getCos() {
		return cos;
	}

	public int getSortType() {
		return sortType;
	}

	/**
	 * Each sort reorders showFlights in place and records sortType, while flights keeps its
	 * received order. Prices are compared by subtraction, so prices of 500 and 800 give -300 and
	 * the 500 flight comes first.
	 */
	public void sortByPriceAsc() {
		Collections.sort(showFlights, new Comparator<PlaneFlight>() {
			@Override
			public int compare(PlaneFlight lhs, PlaneFlight rhs) {
				return lhs.getPrice() - rhs.getPrice();
			}
		});
		sortType = SortType_Price_Asc;
		this.notifyDataSetChanged();
	}

	public void sortByPriceDesc() {
		Collections.sort(showFlights, new Comparator<PlaneFlight>() {
			@Override
			public int compare(PlaneFlight lhs, PlaneFlight rhs) {
				return rhs.getPrice() - lhs.getPrice();
			}
		});
		sortType = SortType_Price_Desc;
		this.notifyDataSetChanged();
	}

	public void sortByDateAsc() {
		Collections.sort(showFlights, new Comparator<PlaneFlight>() {
			@Override
			public int compare(PlaneFlight lhs, PlaneFlight rhs) {
				// Returns -1, 1 or 0 from direct comparisons, so earlier times come first; the
				// descending version swaps the -1 and 1.
				return lhs.getTimeLong() < rhs.getTimeLong() ? -1
						: (lhs.getTimeLong() > rhs.getTimeLong() ? 1 : 0);
			}
		});
		sortType = SortType_Date_Asc;
		this.notifyDataSetChanged();
	}

	public void sortByDateDesc() {
		Collections.sort(showFlights, new Comparator<PlaneFlight>() {
			@Override
			public int compare(PlaneFlight lhs, PlaneFlight rhs) {
				return lhs.getTimeLong() < rhs.getTimeLong() ? 1
						: (lhs.getTimeLong() > rhs.getTimeLong() ? -1 : 0);
			}
		});
		sortType = SortType_Date_Desc;
		this.notifyDataSetChanged();
	}

	/**
	 * Starts with empty strings and empty lists, so the getters, getDateArray's split and the
	 * query parameters all begin with non-null values.
	 */
	public PlaneFlightListActModel(KxApplication app) {
		super(app);
		depart = "";
		arrive = "";
		departCity = "";
		arriveCity = "";
		date = "";
		queryId = "";
		sortType = SortType_None;
		cos = new ArrayList<String>();
		hasDepartTimes = new ArrayList<String>();
		usedFilter = false;
		lastFilterTimes = new ArrayList<String>();
		lastFilterCos = new ArrayList<String>();
		flights = new ArrayList<PlaneFlight>();
		showFlights = new ArrayList<PlaneFlight>();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		return super.onCreate(act);
	}

	@Override
	public void onDestroy(KxActivity act) {
		super.onDestroy(act);
	}

	/**
	 * Parses the query string as JSON to read its action and calls the matching start callback.
	 * Other actions are ignored, and a query that is not valid JSON only prints the stack trace.
	 */
	@Override
	protected void onQueryStart(String query) {
		super.onQueryStart(query);
		try {
			JSONObject json = new JSONObject(query);
			String action = json.optString("action");
			if (HttpPlaneFlightList_QueryAction.equals(action)) {
				if (planeFlightListActModelListener != null)
					planeFlightListActModelListener.onFlightsStart();
			} else if (HttpPlaneOtaList_QueryAction.equals(action)) {
				if (planeFlightListActModelListener != null)
					planeFlightListActModelListener.onOtasStart();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onQueryCompleted(final QueryResult queryResult) {
		super.onQueryCompleted(queryResult);
		// Parsing runs on its own thread, so notifyDataSetChanged and the listener callbacks are
		// called from that thread, not the UI thread; the flight lists change on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only a code of "10000" replaces queryId and the lists. For any other code the
				// notify and onFlightsComplete still run and receive that code.
				if (HttpPlaneFlightList_QueryAction.equals(queryResult
						.getQuery().getAction())) {
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						Object object = queryResult
								.getObjectWithJsonKey("queryid");
						// queryId changes only when the response carries a string under queryid;
						// otherwise the previous value stays and is sent with the next query.
						if (object instanceof String) {
							queryId = (String) object;
						}
						ArrayList<PlaneFlight> tmp = new ArrayList<PlaneFlight>();
						object = queryResult.getObjectWithJsonKey("data");
						if (object != null && object instanceof JSONArray) {
							JSONArray arr = (JSONArray) object;
							// Both helpers are opened once for the whole array and closed after
							// the loop. When data is absent or not an array, they are never opened
							// and the new list stays empty.
							PlaneAirlinesDatabaseHelper aldh = PlaneAirlinesDatabaseHelper
									.getAirlinesDatabaseHelper(app,
											app.getDbPath());
							PlaneAirportsDatabaseHelper apdh = new PlaneAirportsDatabaseHelper(
									app);
							// Each flight is given its airport names, airline short name, image
							// path, the current date and queryId, so later offer queries and the
							// list can use them without reopening the databases.
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.optJSONObject(i);
								PlaneFlight flight = new PlaneFlight(obj);
								flight.setsAirportName(apdh.getNameByCode(flight
										.getsAirport()));
								flight.setaAirportName(apdh.getNameByCode(flight
										.getaAirport()));
								String url = aldh.getImageUrlWithCo(flight
										.getCo());
								// setIconUrl is called only for a non-empty URL that starts with
								// http; otherwise it is not called for that flight.
								if (!Tools.isEmpty(url)
										&& url.startsWith("http")) {
									flight.setIconUrl(url);
								}
								flight.setCoName(aldh.getShortNameWithCode(flight.getCo()));
								flight.setIconPath(app.getImagePath());
								flight.setDate(getDate());
								flight.setQueryid(queryId);
								tmp.add(flight);
							}
							aldh.close();
							apdh.close();
						}
						final ArrayList<String> tmpCos = new ArrayList<String>();
						object = queryResult.getObjectWithJsonKey("coList");
						if (object != null && object instanceof JSONArray) {
							JSONArray arr = (JSONArray) object;
							for (int i = 0; i < arr.length(); i++) {
								String co = arr.optString(i);
								tmpCos.add(co);
							}
						}
						// The lists are swapped on the UI thread, where the list, the sorts and the
						// filters use them; the notify and the listener's posts come after.
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								// flights takes the new list, and showFlights is refilled in place
								// so references handed out earlier stay valid. updateDepartTimes
								// must run after the refill because it reads showFlights, and it
								// also resets usedFilter.
								flights = tmp;
								showFlights.clear();
								showFlights.addAll(flights);
								updateDepartTimes();
								cos = tmpCos;
							}
						});
					}
					PlaneFlightListActModel.this.notifyDataSetChanged();
					if (planeFlightListActModelListener != null)
						planeFlightListActModelListener.onFlightsComplete(code,
								showFlights);
				}
				if (HttpPlaneOtaList_QueryAction.equals(queryResult.getQuery()
						.getAction())) {
					String code = queryResult.getApiCode();
					// Offers are stored on selectFlight only for code "10000". onOtasComplete
					// receives selectFlight.getOtas(), so for other codes it gets whatever offers
					// the flight already held.
					if ("10000".equals(code)) {
						ArrayList<PlaneOta> tmp = new ArrayList<PlaneOta>();
						Object object = queryResult.getObjectWithJsonKey("data");
						if (object != null && object instanceof JSONArray) {
							JSONArray arr = (JSONArray) object;
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.optJSONObject(i);
								PlaneOta ota = new PlaneOta();
								ota.setJSONObject(obj);
								tmp.add(ota);
							}
						}
						selectFlight.setOtas(tmp);
					}
					PlaneFlightListActModel.this.notifyDataSetChanged();
					if (planeFlightListActModelListener != null)
						planeFlightListActModelListener.onOtasComplete(code,
								selectFlight.getOtas());
				}
			}
		}).start();
	}

	/**
	 * Builds a new list from the full flights list, not from showFlights, applying the time bands
	 * first and then the airline codes. An empty selection in either step passes every flight
	 * through, and a null selection for either yields an empty list.
	 */
	private ArrayList<PlaneFlight> filterOper(
			ArrayList<String> selectedFilterTimes,
			ArrayList<String> selectedFilterCos) {
		ArrayList<PlaneFlight> tmpDest = new ArrayList<PlaneFlight>();
		if (selectedFilterTimes == null || selectedFilterCos == null)
			return tmpDest;
		ArrayList<PlaneFlight> tmpSource = new ArrayList<PlaneFlight>();
		tmpSource.addAll(flights);
		String departTimesLabels[] = app.getResources().getStringArray(
				R.array.plane_filter_time_items);
		ArrayList<String> dts = new ArrayList<String>();
		for (String s : departTimesLabels) {
			dts.add(s);
		}
		// Pairs of (start, end] departure times in HHmm form
		ArrayList<Integer> timeInterval = new ArrayList<Integer>();
		// Selected labels are matched by their position in the plane_filter_time_items resource. A
		// label that is not found gives index -1 and adds no band, and only positions 0 to 3 map
		// to bands.
		for (String ft : selectedFilterTimes) {
			int index = dts.indexOf(ft);
			switch (index) {
			case 0:
				timeInterval.add(0);
				timeInterval.add(600);
				break;
			case 1:
				timeInterval.add(600);
				timeInterval.add(1200);
				break;
			case 2:
				timeInterval.add(1200);
				timeInterval.add(1800);
				break;
			case 3:
				timeInterval.add(1800);
				timeInterval.add(2400);
				break;
			}
		}
		ArrayList<PlaneFlight> tmpMid = new ArrayList<PlaneFlight>();
		if (timeInterval.size() > 0) {
			for (PlaneFlight f : tmpSource) {
				int dt = Tools.getIntegerDate(f.getsTime());
				for (int i = 0; i < timeInterval.size(); i += 2) {
					int ts = timeInterval.get(i);
					int te = timeInterval.get(i + 1);
					// A departure of 930 is above 600 and at most 1200, so it matches the second
					// band. A dt of 0 is counted only in the band that ends at 2400, not in the
					// one starting at 0.
					if ((dt > ts && dt <= te) || (dt == 0 && te == 2400)) {
						tmpMid.add(f);
					}
				}
			}
		} else {
			tmpMid.addAll(tmpSource);
		}
		// Airline codes are matched by exact equality of f.getCo() against the selected strings.
		if (selectedFilterCos.size() > 0) {
			for (PlaneFlight f : tmpMid) {
				if (selectedFilterCos.contains(f.getCo())) {
					tmpDest.add(f);
				}
			}
		} else {
			tmpDest.addAll(tmpMid);
		}
		return tmpDest;
	}

	/**
	 * Runs the same filtering without changing any field, so a caller can tell beforehand whether
	 * a selection would leave any flight.
	 */
	public boolean checkFilter(ArrayList<String> selectedFilterTimes,
			ArrayList<String> selectedFilterCos) {
		return filterOper(selectedFilterTimes,
				selectedFilterCos).size() > 0;
	}

	/**
	 * When the result is empty, only the notify runs, so showFlights, the last selections and
	 * usedFilter keep their previous values. Otherwise expanded offers on all flights are
	 * collapsed, showFlights is replaced, and sortType drops to None. usedFilter is true only if
	 * some time or airline was selected, so two empty selections restore the full list with
	 * usedFilter false.
	 */
	public void filter(ArrayList<String> selectedFilterTimes,
			ArrayList<String> selectedFilterCos) {
		if (selectedFilterTimes == null || selectedFilterCos == null)
			return;
		ArrayList<PlaneFlight> tmpDest = filterOper(selectedFilterTimes,
				selectedFilterCos);
		if (tmpDest.size() > 0) {
			usedFilter = selectedFilterTimes.size() > 0
					|| selectedFilterCos.size() > 0;
			for (PlaneFlight f : flights) {
				if (f.isExpandOta()) {
					f.setExpandOta(false);
				}
			}
			showFlights.clear();
			showFlights.addAll(tmpDest);
			sortType = SortType_None;
			lastFilterTimes.clear();
			lastFilterCos.clear();
			lastFilterTimes.addAll(selectedFilterTimes);
			lastFilterCos.addAll(selectedFilterCos);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Forgets the stored selections without touching showFlights, which stays as filtered until
	 * filter or a new query rebuilds it.
	 */
	public void cleanFilters() {
		usedFilter = false;
		lastFilterTimes.clear();
		lastFilterCos.clear();
	}

	/**
	 * Copies are passed because filter clears lastFilterTimes and lastFilterCos before refilling
	 * them from its arguments, and passing the stored lists themselves would leave them empty.
	 */
	public void restoreLastFilters() {
		ArrayList<String> tmpT = new ArrayList<String>();
		tmpT.addAll(lastFilterTimes);
		ArrayList<String> tmpC = new ArrayList<String>();
		tmpC.addAll(lastFilterCos);
		filter(tmpT, tmpC);
	}

	/**
	 * Resets usedFilter and lists, in band order, which of the four time bands occur in
	 * showFlights. The band bounds match filterOper, with a dt of 0 placed in the last band.
	 * Labels are read by index 0 to 3, so the resource needs at least four items.
	 */
	public void updateDepartTimes() {
		usedFilter = false;
		hasDepartTimes.clear();
		ArrayList<PlaneFlight> tmp = new ArrayList<PlaneFlight>();
		tmp.addAll(showFlights);
		Collections.sort(tmp, new Comparator<PlaneFlight>() {
			@Override
			public int compare(PlaneFlight lhs, PlaneFlight rhs) {
				return Tools.getIntegerDate(lhs.getsTime())
						- Tools.getIntegerDate(rhs.getsTime());
			}
		});
		String departTimesLabels[] = app.getResources().getStringArray(
				R.array.plane_filter_time_items);
		boolean[] has = new boolean[] { false, false, false, false };
		for (PlaneFlight f : showFlights) {
			int dt = Tools.getIntegerDate(f.getsTime());
			if (dt > 0 && dt <= 600)
				has[0] = true;
			else if (dt > 600 && dt <= 1200)
				has[1] = true;
			else if (dt > 1200 && dt <= 1800)
				has[2] = true;
			else if ((dt > 1800 && dt < 2400) || dt == 0)
				has[3] = true;
		}
		for (int i = 0; i < has.length; i++) {
			String departTimesLabel = departTimesLabels[i];
			if (has[i] && !hasDepartTimes.contains(departTimesLabel)) {
				hasDepartTimes.add(departTimesLabel);
			}
		}
	}

	/**
	 * Clears both lists and the sort before the isQuerying check, so a call while a flight query
	 * is running empties the view without starting another. The token is added only when
	 * getPlaneUserInfo returns a user, and the current codes, date and queryId are always sent.
	 */
	public void httpPlaneFlightList() {
		flights.clear();
		showFlights.clear();
		sortType = SortType_None;
		this.notifyDataSetChanged();
		if (!this.isQuerying(HttpPlaneFlightList_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneFlightList_QueryAction);
			get.setUrl(getFullUrl("getflightwiththreecode"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			params.put("depart", getDepart());
			params.put("arrive", getArrive());
			params.put("date", getDate());
			params.put("queryid", queryId);
			get.setParams(params);
			this.startQuery(get);
		}
	}

	/**
	 * Cancels by action name; the lists cleared by httpPlaneFlightList stay empty.
	 */
	public void cancelHttpPlaneFlightList() {
		if (isQuerying(HttpPlaneFlightList_QueryAction)) {
			cancelQuery(HttpPlaneFlightList_QueryAction);
		}
	}

	/**
	 * Does nothing without selectFlight or while an offer query is running. The request sends the
	 * flight's getFn value as number, along with the same route, date and queryId as the flight
	 * query.
	 */
	public void httpPlaneOtaList() {
		if (selectFlight != null) {
			if (!this.isQuerying(HttpPlaneOtaList_QueryAction)) {
				GetMethod get = new GetMethod();
				get.setAction(HttpPlaneOtaList_QueryAction);
				get.setUrl(getFullUrl("getOTA"));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appname", getAPPNAME());
				params.put("deviceid", getDEVICEID());
				PlaneUserInfo userInfo = PlaneLoginActModel
						.getPlaneUserInfo(app);
				if (userInfo != null) {
					params.put("token", userInfo.getToken());
				}
				params.put("depart", getDepart());
				params.put("arrive", getArrive());
				params.put("date", getDate());
				params.put("number", selectFlight.getFn());
				params.put("queryid", queryId);
				get.setParams(params);
				this.startQuery(get);
			}
		}
	}

	public void cancelHttpPlaneOtaList() {
		if (isQuerying(HttpPlaneOtaList_QueryAction)) {
			cancelQuery(HttpPlaneOtaList_QueryAction);
		}
	}
}
