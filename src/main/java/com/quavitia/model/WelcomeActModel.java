/*
 * On creation, sends a GET query to the "start" endpoint with the app name and device id. The
 * saved plane user's token is added when one exists. The query is tagged with
 * HttpAppStart_QueryAction.
 */
package com.quavitia.model;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.HashMap;

public class WelcomeActModel extends KxActModel {

	@Override
	public KxActModel onCreate(KxActivity act) {
		// The base onCreate runs before the query is sent, and its return value is passed back
		// unchanged.
		KxActModel result = super.onCreate(act);
		httpAppStart();
		return result;
	}

	public WelcomeActModel(KxApplication app) {
		super(app);
	}

	public static final String HttpAppStart_QueryAction = "WelcomeActModel.HttpAppStart_QueryAction";

	protected void httpAppStart() {
		GetMethod query = new GetMethod();
		query.setAction(HttpAppStart_QueryAction);
		query.setUrl(getFullUrl("start"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		PlaneUserInfo userinfo = PlaneLoginActModel.getPlaneUserInfo(app);
		// Without a saved plane user, the token parameter is left out entirely rather than sent
		// empty.
		if (userinfo != null) {
			params.put("token", userinfo.getToken());
		}
		query.setParams(params);
		startQuery(query);
	}

}
