/*
 * Asks the server, by the order's id and the user's parameters, whether a chosen order can still
 * be paid. A successful reply is merged into that same PlaneOrder, so its pay URLs, status and
 * amount change in place. The listener hears when the check starts and how it ended. setOrder must
 * be called before httpPlaneCheckPayOrder, which reads the order's id.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneOrder;

import org.json.JSONObject;

import java.util.HashMap;

/** The order detail's model: asks the server whether the order can be paid, and its pay URLs. */
public class PlaneOrderDetailActModel extends PlaneUserActModel {

    public interface PlaneOrderDetailActModelListener {
        void onCheckPayOrderStart();

        void onCheckPayOrderCompleled(String code, QueryResult queryResult);
    }

    public static final String HttpPlaneCheckPayOrder_QueryAction = "PlaneOrderDetailActModel.HttpPlaneCheckPayOrder";

    private PlaneOrderDetailActModelListener listener;
    private PlaneOrder order;

    public PlaneOrderDetailActModel(KxApplication app) {
        super(app);
    }

    public void setPlaneOrderDetailActModelListener(PlaneOrderDetailActModelListener listener) {
        this.listener = listener;
    }

    public void setOrder(PlaneOrder order) {
        this.order = order;
    }

    /**
     * Only one check runs at a time: while one is in flight, further calls do nothing and the
     * listener hears no second start.
     */
    public void httpPlaneCheckPayOrder() {
        if (!isQuerying(HttpPlaneCheckPayOrder_QueryAction)) {
            if (listener != null) {
                listener.onCheckPayOrderStart();
            }
            HashMap<String, String> params = userParams();
            params.put("orderid", order.getOrderid());
            startGet(HttpPlaneCheckPayOrder_QueryAction, "checkpayorder", params);
        }
    }

    @Override
    protected void onQueryCompleted(QueryResult result) {
        super.onQueryCompleted(result);
        if (HttpPlaneCheckPayOrder_QueryAction.equals(result.getQuery().getAction())) {
            Object data = result.getObjectWithJsonKey("data");
            // Only an API code of "10000" with an object as data updates the order; setJSONObject
            // overwrites just the keys the reply carries and keeps the rest. The listener is told
            // the code either way, so failures reach it too.
            if ("10000".equals(result.getApiCode()) && data instanceof JSONObject) {
                order.setJSONObject((JSONObject) data);
            }
            if (listener != null) {
                listener.onCheckPayOrderCompleled(result.getApiCode(), result);
            }
        }
    }
}
