package com.quavitia.model.hotel;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;

import java.util.HashMap;

/**
 * A model of the device's own hotel data (orders, messages): its requests carry the app's name
 * and the device id.
 */
public abstract class HotelDeviceActModel extends KxActModel {

	public HotelDeviceActModel(KxApplication app) {
		super(app);
	}

	/** A GET of the endpoint name with appname and deviceid; the caller adds its own params. */
	protected GetMethod deviceQuery(String action, String name) {
		GetMethod query = new GetMethod();
		query.setAction(action);
		query.setUrl(getFullUrl(name));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		query.setParams(params);
		return query;
	}
}
