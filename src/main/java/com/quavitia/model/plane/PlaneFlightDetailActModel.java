/*
 * Fetches one agent offer for a flight by its sign and keeps it as a PlaneOta, which the screen
 * reads after the data-set-changed notice. The request carries the user's token alongside the app
 * parameters.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads one agent's offer for a flight (prices, rules, contacts) by its sign.
 */
public class PlaneFlightDetailActModel extends PlaneBaseActModel {
	public static final String HttpPlaneOtaDetail_QueryAction = "PlaneFlightDetailActModel.HttpPlaneOtaDetail_QueryAction";

	private PlaneOta ota;

	public PlaneFlightDetailActModel(KxApplication app) {
		super(app);
	}

	/** The offer, or null until it is loaded. */
	public PlaneOta getOta() {
		return ota;
	}

	public void httpPlaneOtaDetail(String otaSign) {
		if (!isQuerying(HttpPlaneOtaDetail_QueryAction)) {
			HashMap<String, String> params = appParams();
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				// getPlaneUserInfo always returns an object in the code shown, so the token is
				// always put; it is "" while nobody is logged in.
				params.put("token", userInfo.getToken());
			}
			params.put("sign", otaSign);
			startGet(HttpPlaneOtaDetail_QueryAction, "planeotadetail", params);
		}
	}

	public void cancelHttpPlaneOtaDetail() {
		if (isQuerying(HttpPlaneOtaDetail_QueryAction)) {
			cancelQuery(HttpPlaneOtaDetail_QueryAction);
		}
	}

	@Override
	protected void onQueryCompleted(QueryResult result) {
		// Only a "10000" reply with object data replaces ota; any failure keeps the previous
		// offer, which is null if there was none.
		if (HttpPlaneOtaDetail_QueryAction.equals(result.getQuery().getAction()) && "10000".equals(result.getApiCode())) {
			Object data = result.getObjectWithJsonKey("data");
			if (data instanceof JSONObject) {
				PlaneOta o = new PlaneOta();
				o.setJSONObject((JSONObject) data);
				ota = o;
			}
		}
		super.onQueryCompleted(result);
		notifyDataSetChanged();
	}
}
