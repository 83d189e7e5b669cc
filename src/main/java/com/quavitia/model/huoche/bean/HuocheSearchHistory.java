/*
 * Holds one city pair of the train search history, stored as a JSON object with keys "depart" and
 * "arrive". Two entries are equal when both cities match, which lets the history list find and
 * move duplicates.
 */
package com.quavitia.model.huoche.bean;

import org.json.JSONObject;

/**
 * 一条火车票查询历史：出发城市和到达城市
 */
public class HuocheSearchHistory {

    private String depart;
    private String arrive;

    public HuocheSearchHistory(String depart, String arrive) {
        this.depart = depart;
        this.arrive = arrive;
    }

    public HuocheSearchHistory(JSONObject obj) {
        // Missing keys give empty strings, so a broken stored entry still loads as a pair of empty
        // cities.
        this(obj.optString("depart"), obj.optString("arrive"));
    }

    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("depart", depart);
            obj.put("arrive", arrive);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getDepart() {
        return depart;
    }

    public String getArrive() {
        return arrive;
    }

    /** 出发和到达城市都相同的两条历史是同一条 */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HuocheSearchHistory)) {
            return false;
        }
        HuocheSearchHistory sh = (HuocheSearchHistory) o;
        // Case-sensitive string comparison, so the cities must match exactly.
        return depart.equals(sh.depart) && arrive.equals(sh.arrive);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal pairs always hash alike.
        return depart.hashCode() * 31 + arrive.hashCode();
    }
}
