/*
 * Asks the server, through the base model's GET support, for the weather of the city given to
 * setCity, and keeps the reply's data objects as a list with one entry per day. A caller sets the
 * city, calls httpPlaneCityWeather, and reads getWeathers after the data-set-changed notice.
 * cancelHttpPlaneCityWeather stops a request that is still running.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a city's weather for the next days.
 */
public class PlaneCityWeatherActModel extends PlaneBaseActModel {
	public static final String HttpPlaneCityWeather_QueryAction = "PlaneCityWeatherActModel.HttpPlaneCityWeather_QueryAction";

	private String city;
	private ArrayList<JSONObject> weathers = new ArrayList<JSONObject>();

	public PlaneCityWeatherActModel(KxApplication app) {
		super(app);
	}

	public void setCity(String city) {
		this.city = city;
	}

	/** A day each: date, weather, temp, wind. */
	public ArrayList<JSONObject> getWeathers() {
		return weathers;
	}

	public void httpPlaneCityWeather() {
		if (!isQuerying(HttpPlaneCityWeather_QueryAction)) {
			HashMap<String, String> params = appParams();
			params.put("city", city);
			startGet(HttpPlaneCityWeather_QueryAction, "planecityweather", params);
		}
	}

	public void cancelHttpPlaneCityWeather() {
		if (isQuerying(HttpPlaneCityWeather_QueryAction)) {
			cancelQuery(HttpPlaneCityWeather_QueryAction);
		}
	}

	@Override
	protected void onQueryCompleted(QueryResult result) {
		if (HttpPlaneCityWeather_QueryAction.equals(result.getQuery().getAction())) {
			// The list is replaced rather than filled in, so a reference taken earlier from
			// getWeathers still holds the old days; read it again after the notice.
			weathers = dataObjects(result);
		}
		super.onQueryCompleted(result);
		notifyDataSetChanged();
	}
}
