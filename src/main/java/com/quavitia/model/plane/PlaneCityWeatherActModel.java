package com.quavitia.model.plane;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a city's weather for the next days.
 */
public class PlaneCityWeatherActModel extends KxActModel {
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
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneCityWeather_QueryAction);
			get.setUrl(getFullUrl("planecityweather"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("city", city);
			get.setParams(params);
			startQuery(get);
		}
	}

	public void cancelHttpPlaneCityWeather() {
		if (isQuerying(HttpPlaneCityWeather_QueryAction)) {
			cancelQuery(HttpPlaneCityWeather_QueryAction);
		}
	}

	@Override
	protected void onQueryCompleled(QueryResult result) {
		if (HttpPlaneCityWeather_QueryAction.equals(result.getQuery().getAction())) {
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			Object data = result.getObjectWithJsonKey("data");
			if ("10000".equals(result.getApiCode()) && data instanceof JSONArray) {
				for (int i = 0; i < ((JSONArray) data).length(); i++) {
					list.add(((JSONArray) data).optJSONObject(i));
				}
			}
			weathers = list;
		}
		super.onQueryCompleled(result);
		notifyDataSetChanged();
	}
}
