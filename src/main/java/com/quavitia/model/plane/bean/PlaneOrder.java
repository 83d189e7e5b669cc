/*
 * An order bean whose state is a set of JSON objects and strings. The booking form fills them
 * through setters, getJSONObject turns them into the request body, and setJSONObject fills them
 * from replies. setJSONObject merges: a key present in the reply replaces the field and an absent
 * key keeps it. This lets a check-pay reply update an existing order with its status and URLs. The
 * order travels in a Parcel as that JSON.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One flight order: what the booking form commits (flight, agent data, price, passengers, contact,
 * receiver) and what the server adds (order id, amount, status, pay URLs). Its JSON form is the
 * one the server reads and answers.
 */
public class PlaneOrder extends PlaneJsonParcelable {
    /**
     * These start as empty objects, so getJSONObject always writes every key.
     */
    private JSONObject flight = new JSONObject(), price = new JSONObject(), staticdata = new JSONObject();
    private String dm = "", siteno = "", sessid = "", otamode = "", otainsurancetypeid = "";
    private ArrayList<PlanePassenger> passengers = new ArrayList<PlanePassenger>();
    private PlaneContacts contacts = new PlaneContacts();
    private PlaneReceiver receiver = new PlaneReceiver();
    private String otaei = "", otaname = "", otatel = "", otatime = "", otaemertel = "";
    /**
     * Filled only from server replies; this class has no setters for them.
     */
    private String orderid = "", orderstatus = "", payurl = "", webpayurl = "";
    private int orderamount;

    public PlaneOrder() {
    }

    public PlaneOrder(JSONObject o) {
        setJSONObject(o);
    }

    /** Takes every field the object holds; fields it lacks keep their value. */
    public void setJSONObject(JSONObject o) {
        // A key that is present but does not hold an object sets the field to null.
        flight = o.has("flight") ? o.optJSONObject("flight") : flight;
        price = o.has("price") ? o.optJSONObject("price") : price;
        staticdata = o.has("staticdata") ? o.optJSONObject("staticdata") : staticdata;
        // optString with the current value as fallback keeps the field when the key is absent.
        // orderamount, at the end, follows the same rule through optInt.
        dm = o.optString("dm", dm);
        siteno = o.optString("siteno", siteno);
        sessid = o.optString("sessid", sessid);
        otamode = o.optString("otamode", otamode);
        otainsurancetypeid = o.optString("otainsurancetypeid", otainsurancetypeid);
        // The passenger list is rebuilt only when the key holds an array; otherwise the old list
        // stays.
        JSONArray ps = o.optJSONArray("passengers");
        if (ps != null) {
            passengers = new ArrayList<PlanePassenger>();
            for (int i = 0; i < ps.length(); i++) {
                passengers.add(new PlanePassenger(ps.optJSONObject(i)));
            }
        }
        // Contacts and receiver are rebuilt as new objects from the sub-object, never merged into
        // the old ones.
        contacts = o.has("contacts") ? new PlaneContacts(o.optJSONObject("contacts")) : contacts;
        receiver = o.has("receiver") ? new PlaneReceiver(o.optJSONObject("receiver")) : receiver;
        otaei = o.optString("otaei", otaei);
        otaname = o.optString("otaname", otaname);
        otatel = o.optString("otatel", otatel);
        otatime = o.optString("otatime", otatime);
        otaemertel = o.optString("otaemertel", otaemertel);
        orderid = o.optString("orderid", orderid);
        orderstatus = o.optString("orderstatus", orderstatus);
        payurl = o.optString("payurl", payurl);
        webpayurl = o.optString("webpayurl", webpayurl);
        orderamount = o.optInt("orderamount", orderamount);
    }

    public JSONObject getJSONObject() {
        JSONObject o = new JSONObject();
        try {
            JSONArray ps = new JSONArray();
            for (PlanePassenger p : passengers) {
                ps.put(p.getJSONObject());
            }
            // Nested beans are written through their own getJSONObject, so the order's JSON holds
            // their state at the time of the call.
            o.put("flight", flight).put("price", price).put("staticdata", staticdata).put("dm", dm)
                    .put("siteno", siteno).put("sessid", sessid).put("otamode", otamode)
                    .put("otainsurancetypeid", otainsurancetypeid).put("passengers", ps)
                    .put("contacts", contacts.getJSONObject()).put("receiver", receiver.getJSONObject())
                    .put("otaei", otaei).put("otaname", otaname).put("otatel", otatel).put("otatime", otatime)
                    .put("otaemertel", otaemertel).put("orderid", orderid).put("orderstatus", orderstatus)
                    .put("payurl", payurl).put("webpayurl", webpayurl).put("orderamount", orderamount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public JSONObject getFlight() {
        return flight;
    }

    public void setFlight(JSONObject flight) {
        this.flight = flight;
    }

    public void setPrice(JSONObject price) {
        this.price = price;
    }

    public void setStaticdata(JSONObject staticdata) {
        this.staticdata = staticdata;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public void setSiteno(String siteno) {
        this.siteno = siteno;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public void setOtamode(String otamode) {
        this.otamode = otamode;
    }

    public void setOtainsurancetypeid(String otainsurancetypeid) {
        this.otainsurancetypeid = otainsurancetypeid;
    }

    public ArrayList<PlanePassenger> getPassengers() {
        // Returns the live list: changes made through it change the order.
        return passengers;
    }

    public void setPassengers(ArrayList<PlanePassenger> passengers) {
        // Copies the list, so later changes to the caller's list do not reach the order; the
        // passengers themselves are shared.
        this.passengers = new ArrayList<PlanePassenger>(passengers);
    }

    public PlaneContacts getContacts() {
        return contacts;
    }

    public void setContacts(PlaneContacts contacts) {
        this.contacts = contacts;
    }

    public PlaneReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(PlaneReceiver receiver) {
        this.receiver = receiver;
    }

    public String getOtaei() {
        return otaei;
    }

    public void setOtaei(String otaei) {
        this.otaei = otaei;
    }

    public String getOtaname() {
        return otaname;
    }

    public void setOtaname(String otaname) {
        this.otaname = otaname;
    }

    public String getOtatel() {
        return otatel;
    }

    public void setOtatel(String otatel) {
        this.otatel = otatel;
    }

    public String getOtatime() {
        return otatime;
    }

    public void setOtatime(String otatime) {
        this.otatime = otatime;
    }

    public String getOtaemertel() {
        return otaemertel;
    }

    public void setOtaemertel(String otaemertel) {
        this.otaemertel = otaemertel;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public String getPayurl() {
        return payurl;
    }

    public String getWebpayurl() {
        return webpayurl;
    }

    public int getOrderamount() {
        return orderamount;
    }

    public static final Creator<PlaneOrder> CREATOR = new Creator<PlaneOrder>() {
        public PlaneOrder createFromParcel(Parcel in) {
            // A fresh order starts from the empty defaults, then takes every key of the parceled
            // JSON, which getJSONObject always writes in full.
            return new PlaneOrder(readJSONObject(in));
        }

        public PlaneOrder[] newArray(int size) {
            return new PlaneOrder[size];
        }
    };
}
