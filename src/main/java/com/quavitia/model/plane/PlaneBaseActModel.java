/*
 * Gives the server-backed models their shared steps. appParams builds the app and device
 * parameters, the caller adds its own, and startGet sends them as a GET tagged with an action. The
 * reply comes back through onQueryCompleted, where dataObjects can pull the items out of a good
 * list reply.
 */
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
 * The common part of the flight and train models that query the server: each query carries the
 * app and the device, and list replies come as a data array.
 */
public class PlaneBaseActModel extends KxActModel {

    public PlaneBaseActModel(KxApplication app) {
        super(app);
    }

    /** appname and deviceid. */
    protected HashMap<String, String> appParams() {
        // A new map on each call, so a caller's extra keys never reach another query.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appname", getAPPNAME());
        params.put("deviceid", getDEVICEID());
        return params;
    }

    /** Sends a GET to the endpoint with these parameters. */
    protected void startGet(String action, String name, HashMap<String, String> params) {
        GetMethod get = new GetMethod();
        get.setAction(action);
        // The endpoint name becomes a full URL through getFullUrl; the action set above is what
        // the reply is matched by.
        get.setUrl(getFullUrl(name));
        get.setParams(params);
        startQuery(get);
    }

    /** The objects of the data array of a good reply; none for any other reply. */
    protected static ArrayList<JSONObject> dataObjects(QueryResult result) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        Object data = result.getObjectWithJsonKey("data");
        // "10000" is the only success code checked; any other code, or data that is not an array,
        // gives an empty list, so a failure looks the same as no results.
        if ("10000".equals(result.getApiCode()) && data instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) data).length(); i++) {
                // An item that is not an object is kept as null, so callers must check each entry.
                list.add(((JSONArray) data).optJSONObject(i));
            }
        }
        return list;
    }
}
