/*
 * Checks the payment state of the app-wide order with the server and reports the reply to the pay
 * screen through the listener. It also posts a payment result for a given order id. Only the
 * status check is guarded against running twice and reported to the listener.
 */
package com.quavitia.model.plane;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;

import java.util.HashMap;

/** The payment screen's model: asks whether the app's order is paid, and posts the pay result. */
public class PlaneEnsurePayActModel extends PlaneUserActModel {

    public interface PlaneEnsurePayActModelListener {
        void onCheckOrderStatusStart();

        void onCheckOrderStatusCompleled(String code, QueryResult queryResult);
    }

    public static final String HttpPlaneCheckOrderStatus_QueryAction = "PlaneEnsurePayActModel.HttpPlaneCheckOrderStatus";
    public static final String HttpPlanePostPayResult_QueryAction = "PlaneEnsurePayActModel.HttpPlanePostPayResult";

    private PlaneEnsurePayActModelListener listener;

    public PlaneEnsurePayActModel(KxApplication app) {
        super(app);
    }

    public void setPlaneEnsurePayActModelListener(PlaneEnsurePayActModelListener listener) {
        this.listener = listener;
    }

    public void httpPlaneCheckOrderStatus() {
        // The start callback fires only when a new check really starts.
        if (!isQuerying(HttpPlaneCheckOrderStatus_QueryAction)) {
            if (listener != null) {
                listener.onCheckOrderStatusStart();
            }
            HashMap<String, String> params = userParams();
            // The order id comes from MainApplication's order, which the commit reply filled.
            params.put("orderid", ((MainApplication) app).getOrder().getOrderid());
            startGet(HttpPlaneCheckOrderStatus_QueryAction, "checkorderstatus", params);
        }
    }

    public void httpPlanePostPayResult(String orderid, String alipayResult) {
        // No isQuerying guard and no userParams here: the body holds only the order id and the
        // result text, and its completion reaches no listener.
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("orderid", orderid);
        body.put("result", alipayResult);
        startPost(HttpPlanePostPayResult_QueryAction, "postpayresult", body);
    }

    @Override
    protected void onQueryCompleted(QueryResult result) {
        super.onQueryCompleted(result);
        if (HttpPlaneCheckOrderStatus_QueryAction.equals(result.getQuery().getAction()) && listener != null) {
            listener.onCheckOrderStatusCompleled(result.getApiCode(), result);
        }
    }
}
