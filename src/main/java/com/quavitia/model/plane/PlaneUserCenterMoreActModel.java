package com.quavitia.model.plane;

import android.content.Intent;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.plane.PlaneUserCenterMoreActivity;

import java.util.HashMap;

/** The "more" page's model: logs the user out and tells the flight home by PlaneLogoutBroadcast. */
public class PlaneUserCenterMoreActModel extends KxActModel {

    public static final String PlaneLogoutBroadcast = "PlaneUserCenterMoreActModel.PlaneLogoutBroadcast";
    public static final String HttpPlaneLogout_QueryAction = "PlaneUserCenterMoreActModel.HttpPlaneLogout";

    public PlaneUserCenterMoreActModel(KxApplication app) {
        super(app);
    }

    public void httpPlaneLogout() {
        if (!isQuerying(HttpPlaneLogout_QueryAction)) {
            PostMethod post = new PostMethod();
            post.setAction(HttpPlaneLogout_QueryAction);
            post.setUrl(getFullUrl("usercenterlogout"));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("appname", getAPPNAME());
            params.put("deviceid", getDEVICEID());
            params.put("token", PlaneLoginActModel.getToken(app));
            post.setKeyValueParams(params);
            post.setParams(new HashMap<String, String>());
            startQuery(post);
        }
    }

    @Override
    protected void onQueryCompleled(QueryResult result) {
        super.onQueryCompleled(result);
        if (HttpPlaneLogout_QueryAction.equals(result.getQuery().getAction())) {
            if ("10000".equals(result.getApiCode())) {
                PlaneLoginActModel.clearPlaneUserInfo(app);
                app.sendBroadcast(new Intent(PlaneLogoutBroadcast));
                if (act != null) {
                    act.finish();
                }
            } else if (act != null) {
                Object msg = result.getObjectWithJsonKey("data:msg");
                ((PlaneUserCenterMoreActivity) act).onLogoutFailed(msg instanceof String ? (String) msg : "");
            }
        }
    }
}
