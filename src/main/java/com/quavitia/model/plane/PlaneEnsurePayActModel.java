package com.quavitia.model.plane;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;

import java.util.HashMap;

/** The payment screen's model: asks whether the app's order is paid, and posts the pay result. */
public class PlaneEnsurePayActModel extends KxActModel {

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

    private HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appname", getAPPNAME());
        params.put("deviceid", getDEVICEID());
        params.put("token", PlaneLoginActModel.getToken(app));
        return params;
    }

    public void httpPlaneCheckOrderStatus() {
        if (!isQuerying(HttpPlaneCheckOrderStatus_QueryAction)) {
            if (listener != null) {
                listener.onCheckOrderStatusStart();
            }
            GetMethod get = new GetMethod();
            get.setAction(HttpPlaneCheckOrderStatus_QueryAction);
            get.setUrl(getFullUrl("checkorderstatus"));
            HashMap<String, String> params = params();
            params.put("orderid", ((MainApplication) app).getOrder().getOrderid());
            get.setParams(params);
            startQuery(get);
        }
    }

    public void httpPlanePostPayResult(String orderid, String alipayResult) {
        PostMethod post = new PostMethod();
        post.setAction(HttpPlanePostPayResult_QueryAction);
        post.setUrl(getFullUrl("postpayresult"));
        post.setKeyValueParams(params());
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("orderid", orderid);
        body.put("result", alipayResult == null ? "" : alipayResult);
        post.setParams(body);
        startQuery(post);
    }

    @Override
    protected void onQueryCompleled(QueryResult result) {
        super.onQueryCompleled(result);
        if (HttpPlaneCheckOrderStatus_QueryAction.equals(result.getQuery().getAction()) && listener != null) {
            listener.onCheckOrderStatusCompleled(result.getApiCode(), result);
        }
    }
}
