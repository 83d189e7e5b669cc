/*
 * Logs the flight user out with a POST that carries an empty body. On API code "10000" it first
 * clears the stored user data, then broadcasts PlaneLogoutBroadcast so receivers see the
 * logged-out state, then closes the attached activity. Any other code passes the server's message
 * to the activity.
 */
package com.quavitia.model.plane;

import android.content.Intent;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.plane.PlaneUserCenterMoreActivity;

import java.util.HashMap;

/** The "more" page's model: logs the user out and tells the flight home by PlaneLogoutBroadcast. */
public class PlaneUserCenterMoreActModel extends PlaneUserActModel {

    public static final String PlaneLogoutBroadcast = "PlaneUserCenterMoreActModel.PlaneLogoutBroadcast";
    public static final String HttpPlaneLogout_QueryAction = "PlaneUserCenterMoreActModel.HttpPlaneLogout";

    public PlaneUserCenterMoreActModel(KxApplication app) {
        super(app);
    }

    public void httpPlaneLogout() {
        // While a logout is in flight, further calls do nothing.
        if (!isQuerying(HttpPlaneLogout_QueryAction)) {
            startPost(HttpPlaneLogout_QueryAction, "usercenterlogout", new HashMap<String, String>());
        }
    }

    @Override
    protected void onQueryCompleted(QueryResult result) {
        super.onQueryCompleted(result);
        if (HttpPlaneLogout_QueryAction.equals(result.getQuery().getAction())) {
            if ("10000".equals(result.getApiCode())) {
                PlaneLoginActModel.clearPlaneUserInfo(app);
                app.sendBroadcast(new Intent(PlaneLogoutBroadcast));
                if (act != null) {
                    act.finish();
                }
            } else if (act != null) {
                ((PlaneUserCenterMoreActivity) act).onLogoutFailed(message(result));
            }
        }
    }
}
