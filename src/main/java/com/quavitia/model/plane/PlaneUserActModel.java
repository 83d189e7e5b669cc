/*
 * Base for the models whose requests act for the logged-in flight user. userParams adds the stored
 * token to the app-level parameters that appParams gives, so every request built from it, GET or
 * POST, carries the same set. startPost puts those parameters in the URL and sends the caller's
 * map as the form body. message reads the server's text out of a reply, for showing errors.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;

import java.util.HashMap;

/**
 * The common part of the models whose queries speak for the flight user (account, booking, orders,
 * payment): each query carries the app, the device and the user's token (PlaneLoginActModel).
 */
public class PlaneUserActModel extends PlaneBaseActModel {

    public PlaneUserActModel(KxApplication app) {
        super(app);
    }

    /** appname, deviceid and token ("" while nobody is logged in). */
    protected HashMap<String, String> userParams() {
        HashMap<String, String> params = appParams();
        // The token is read again at each call, so a login or logout takes effect on the next
        // request.
        params.put("token", PlaneLoginActModel.getToken(app));
        return params;
    }

    /** Sends a POST to the endpoint: userParams() in the URL, this form body. */
    protected void startPost(String action, String name, HashMap<String, String> body) {
        PostMethod post = new PostMethod();
        post.setAction(action);
        post.setUrl(getFullUrl(name));
        // The user parameters go in the URL, so a caller's body need not repeat them.
        post.setKeyValueParams(userParams());
        post.setParams(body);
        startQuery(post);
    }

    /** The server's message (data:msg), "" when it sent none. */
    protected static String message(QueryResult result) {
        Object msg = result.getObjectWithJsonKey("data:msg");
        return msg instanceof String ? (String) msg : "";
    }
}
