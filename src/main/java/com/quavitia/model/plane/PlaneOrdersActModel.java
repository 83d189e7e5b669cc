/*
 * Loads flight orders in three ways: the logged-in user's list, a search by phone number that
 * needs an SMS code and an image code, and the detail of one order. Every request goes through
 * startGet under its own action name, and onQueryCompleted sorts replies by that name. The
 * searching flag ties a list reply to the call that asked for it: a search result goes into a new
 * model stored for PlaneOrdersWithSearchActivity, while the user's own list replaces orders. An
 * image code asked for during a search is held back until the list reply arrives, and a successful
 * SMS code starts a once-a-second countdown through the listener.
 */
package com.quavitia.model.plane;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.plane.PlaneOrdersWithSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The order list's model: the user's orders, orders found by phone with the SMS and image codes
 * (handed to the search result screen in a model of their own), and one order's details.
 */
public class PlaneOrdersActModel extends PlaneUserActModel {

    public interface PlaneOrdersActModelListener {
        void onOrderListStart();

        void onOrderListCompleted(String code, QueryResult queryResult);

        void onOrderDetailStart();

        void onOrderDetailCompleted(String code, QueryResult queryResult);

        void onSMSCodeStart();

        void onSMSCodeProgress(int num);

        void onSMSCodeCompleted(String code, QueryResult queryResult);

        void onImageCodeStart();

        void onImageCodeCompleted(String code, QueryResult queryResult, Bitmap im);
    }

    public static final String HttpPlaneOrderList_QueryAction = "PlaneOrdersActModel.HttpPlaneOrderList";
    public static final String HttpPlaneOrderDetails_QueryAction = "PlaneOrdersActModel.HttpPlaneOrderDetails";
    public static final String HttpPlaneSMSCode_QueryAction = "PlaneOrdersActModel.HttpPlaneSMSCode";
    public static final String HttpPlaneImageCode_QueryAction = "PlaneOrdersActModel.HttpPlaneImageCode";
    /** Seconds before another SMS code may be asked for. */
    public static final int SMS_WAIT = 60;

    private PlaneOrdersActModelListener listener;
    /**
     * Replaced whole, never appended to, by a successful own-list reply; a search never touches
     * it.
     */
    private List<PlaneOrders> orders = new ArrayList<PlaneOrders>();
    private PlaneOrders planeOrders;
    /**
     * Set from a successful detail reply; it keeps its last value (null at first) when a reply
     * fails.
     */
    private PlaneOrder order;
    /**
     * Set by whichever list overload ran last and read when the list reply comes back.
     */
    private boolean searching;
    /**
     * Set when an image code is asked for while a list query runs; cleared once the held-back
     * request is sent.
     */
    private boolean imageCodeAfterList;

    public PlaneOrdersActModel(KxApplication app) {
        super(app);
    }

    public void setPlaneOrdersActModelListener(PlaneOrdersActModelListener listener) {
        this.listener = listener;
    }

    public List<PlaneOrders> getOrders() {
        return orders;
    }

    public PlaneOrders getPlaneOrders() {
        return planeOrders;
    }

    public void setPlaneOrders(PlaneOrders planeOrders) {
        this.planeOrders = planeOrders;
    }

    public PlaneOrder getOrder() {
        return order;
    }

    /** The logged-in user's orders. */
    public void httpPlaneOrderList() {
        // Cleared before the request so that the reply to this call is kept as the user's own
        // list.
        searching = false;
        if (listener != null) {
            listener.onOrderListStart();
        }
        startGet(HttpPlaneOrderList_QueryAction, "getorderlist", userParams());
    }

    /** The orders whose contact has this phone, proven by the SMS and image codes. */
    public void httpPlaneOrderList(String phone, String sms, String img) {
        // Marks the reply as a search result, which is stored in a separate model instead of this
        // one's orders.
        searching = true;
        if (listener != null) {
            listener.onOrderListStart();
        }
        HashMap<String, String> params = userParams();
        params.put("phone", phone);
        params.put("smscode", sms);
        params.put("imagecode", img);
        startGet(HttpPlaneOrderList_QueryAction, "getorderlist", params);
    }

    public void cancelHttpPlaneOrderList() {
        cancelQuery(HttpPlaneOrderList_QueryAction);
    }

    public void httpPlaneOrderDetails(PlaneOrders orders) {
        if (listener != null) {
            listener.onOrderDetailStart();
        }
        HashMap<String, String> params = userParams();
        // Here orders is the parameter, one list entry, not the list field.
        params.put("orderid", orders.orderid);
        startGet(HttpPlaneOrderDetails_QueryAction, "getorderdetail", params);
    }

    public void cancelHttpPlaneOrderDetails() {
        cancelQuery(HttpPlaneOrderDetails_QueryAction);
    }

    public void httpPlaneSMSCode(String phone) {
        // A second SMS request while one is in flight is dropped, and the listener hears no second
        // start.
        if (!isQuerying(HttpPlaneSMSCode_QueryAction)) {
            if (listener != null) {
                listener.onSMSCodeStart();
            }
            HashMap<String, String> params = userParams();
            params.put("phone", phone);
            startGet(HttpPlaneSMSCode_QueryAction, "getsmscode", params);
        }
    }

    /** A new image code replaces the one a running search was sent with, so it waits for the search. */
    public void httpPlaneImageCode() {
        // The running search was sent with the current image code, so a call now only sets the
        // flag; onQueryCompleted sends the request after the list reply.
        if (isQuerying(HttpPlaneOrderList_QueryAction)) {
            imageCodeAfterList = true;
            return;
        }
        if (listener != null) {
            listener.onImageCodeStart();
        }
        startGet(HttpPlaneImageCode_QueryAction, "getimagecode", userParams());
    }

    /** Counts the wait down once a second, from SMS_WAIT to 0. */
    private void countDown(final int left) {
        // Each step reports the seconds left before scheduling the next one. From SMS_WAIT = 60
        // the listener sees 60, 59, … 0, which is 61 calls over 60 seconds, and nothing is posted
        // after 0.
        if (listener != null) {
            listener.onSMSCodeProgress(left);
        }
        if (left > 0) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    countDown(left - 1);
                }
            }, 1000);
        }
    }

    @Override
    protected void onQueryCompleted(QueryResult result) {
        super.onQueryCompleted(result);
        String action = result.getQuery().getAction();
        String code = result.getApiCode();
        Object data = result.getObjectWithJsonKey("data");
        if (HttpPlaneOrderList_QueryAction.equals(action)) {
            List<PlaneOrders> list = new ArrayList<PlaneOrders>();
            // The instanceof test is part of the loop condition, so data that is missing or is not
            // an array gives an empty list.
            for (int i = 0; data instanceof JSONArray && i < ((JSONArray) data).length(); i++) {
                list.add(new PlaneOrders(((JSONArray) data).optJSONObject(i)));
            }
            // A search's found model is stored whatever the API code, holding an empty list when
            // there was no array. The user's own list is replaced only on "10000".
            if (searching) {
                PlaneOrdersActModel found = new PlaneOrdersActModel(app);
                // The new model is of this class, so its private list can be set directly; it has
                // no listener.
                found.orders = list;
                app.putActModelWithActivityName(PlaneOrdersWithSearchActivity.class.getName(), found);
            } else if ("10000".equals(code)) {
                orders = list;
                notifyDataSetChanged();
            }
            if (listener != null) {
                listener.onOrderListCompleted(code, result);
            }
            // Checked after the listener is told, so the screen sees the search outcome before the
            // new image code starts.
            if (imageCodeAfterList) {
                imageCodeAfterList = false;
                httpPlaneImageCode();
            }
        } else if (HttpPlaneOrderDetails_QueryAction.equals(action)) {
            if ("10000".equals(code) && data instanceof JSONObject) {
                order = new PlaneOrder((JSONObject) data);
            }
            if (listener != null) {
                listener.onOrderDetailCompleted(code, result);
            }
        } else if (HttpPlaneSMSCode_QueryAction.equals(action)) {
            if (listener != null) {
                listener.onSMSCodeCompleted(code, result);
            }
            // On success the countdown starts from SMS_WAIT. On any other code a single progress
            // of 0 is sent, so the wait is treated as over at once.
            if ("10000".equals(code)) {
                countDown(SMS_WAIT);
            } else if (listener != null) {
                listener.onSMSCodeProgress(0);
            }
        } else if (HttpPlaneImageCode_QueryAction.equals(action)) {
            Bitmap im = null;
            // The key names a path, the image field inside data. A Base64 string is decoded to
            // bytes and then to a Bitmap; im stays null when there is no string or when the bytes
            // do not decode.
            Object image = result.getObjectWithJsonKey("data:image");
            if (image instanceof String) {
                byte[] png = Base64.decode((String) image, Base64.DEFAULT);
                im = BitmapFactory.decodeByteArray(png, 0, png.length);
            }
            if (listener != null) {
                listener.onImageCodeCompleted(code, result, im);
            }
        }
    }
}
