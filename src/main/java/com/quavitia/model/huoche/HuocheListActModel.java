/*
 * Holds one train-list query: it copies the conditions from the main train model, sends at most
 * one GET at a time to "huochelist", and turns the reply into a list of Huoche plus a message for
 * the page. Call setHuocheMainActModel before httpHuocheList; otherwise the query goes out with
 * empty cities and today's date. Results and message are replaced together in onQueryCompleted,
 * and listeners are notified after every completed query.
 */
package com.quavitia.model.huoche;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.plane.PlaneBaseActModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 火车票列表页的模型：按首页选好的出发、到达城市和日期查询车次。
 */
public class HuocheListActModel extends PlaneBaseActModel {

    /**
     * The action tags the request so that isQuerying, cancelQuery and onQueryCompleted can pick
     * out this query's reply.
     */
    public static final String HttpHuocheList_QueryAction = "HuocheListActModel.HttpHuocheList_QueryAction";

    private String depart = "";
    private String arrive = "";
    private Calendar departCalendar = Calendar.getInstance();
    private ArrayList<Huoche> huoches = new ArrayList<Huoche>();
    private String message = "";

    public HuocheListActModel(KxApplication app) {
        super(app);
    }

    /** 取首页的查询条件，清掉上一次的结果 */
    public void setHuocheMainActModel(HuocheMainActModel model) {
        depart = model.getHuocheDepartCity();
        arrive = model.getHuocheArriveCity();
        // A clone, because the main model sets its calendar's fields in place when a date is
        // picked, which would otherwise shift this list's date too.
        departCalendar = (Calendar) model.getHuocheDepartCalendar().clone();
        // A new list instead of clearing the old one, so a list already handed out by getHuoches
        // keeps its items.
        huoches = new ArrayList<Huoche>();
        message = "";
    }

    public String getDepart() {
        return depart;
    }

    public String getArrive() {
        return arrive;
    }

    public Calendar getDepartCalendar() {
        return departCalendar;
    }

    public String getDepartDateString() {
        // The pattern has no zero padding, so March 5 gives "...-3-5" rather than "...-03-05".
        return new SimpleDateFormat("yyyy-M-d").format(departCalendar.getTime());
    }

    public ArrayList<Huoche> getHuoches() {
        return huoches;
    }

    /** 没有车次时给用户看的话：服务器的错误信息，或“没有查到车次” */
    public String getMessage() {
        return message;
    }

    public void httpHuocheList() {
        // While a query is running, a second call does nothing, so no second request is sent.
        if (isQuerying(HttpHuocheList_QueryAction) == false) {
            HashMap<String, String> params = appParams();
            params.put("depart", depart);
            params.put("arrive", arrive);
            params.put("date", getDepartDateString());
            startGet(HttpHuocheList_QueryAction, "huochelist", params);
        }
    }

    public void cancelHttpHuocheList() {
        if (isQuerying(HttpHuocheList_QueryAction)) {
            cancelQuery(HttpHuocheList_QueryAction);
        }
    }

    @Override
    protected void onQueryCompleted(QueryResult queryResult) {
        if (HttpHuocheList_QueryAction.equals(queryResult.getQuery().getAction())) {
            ArrayList<Huoche> list = new ArrayList<Huoche>();
            Object data = queryResult.getObjectWithJsonKey("data");
            // It counts as a success only when the api code is "10000" and data is an array; items
            // that are not objects are skipped.
            if ("10000".equals(queryResult.getApiCode()) && data instanceof JSONArray) {
                JSONArray arr = (JSONArray) data;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    if (obj != null) {
                        list.add(new Huoche(obj));
                    }
                }
                // An empty message on a non-empty result lets the page show the list instead of
                // text.
                message = list.size() > 0 ? "" : "没有查到车次";
            } else {
                // The server's text is used only when that key holds a String; anything else falls
                // back to the fixed failure text.
                Object msg = queryResult.getObjectWithJsonKey("data:msg");
                message = msg instanceof String ? (String) msg : "查询失败，请稍后再试";
            }
            // Set on failure too, so an earlier result never stays beside a new error message.
            huoches = list;
        }
        // The parent's handling runs first; listeners are then told of the change even for other
        // actions.
        super.onQueryCompleted(queryResult);
        notifyDataSetChanged();
    }
}
