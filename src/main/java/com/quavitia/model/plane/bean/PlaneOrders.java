/*
 * Builds one order-list row straight from the server's JSON object; nothing is written back, and
 * only these public fields are kept.
 */
package com.quavitia.model.plane.bean;

import org.json.JSONObject;

/** One row of the order list: the order id with a summary of its flight, amount and status. */
public class PlaneOrders {
    public String orderid, depart, arrive, date, fn, status, createtime;
    public int amount;

    public PlaneOrders(JSONObject o) {
        orderid = o.optString("orderid");
        depart = o.optString("depart");
        arrive = o.optString("arrive");
        date = o.optString("date");
        fn = o.optString("fn");
        // Status and amount come from the keys "orderstatus" and "orderamount". Any missing key
        // leaves "" or 0.
        status = o.optString("orderstatus");
        createtime = o.optString("createtime");
        amount = o.optInt("orderamount");
    }
}
