/* Stand-in API server (not the real one): the in-house library test screens' endpoint. */
package com.quavitia.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class LibApi {
    static void register() {
        ApiServer.register("getFlightWithCity", LibApi::getFlightWithCity);
    }

    /**
     * Flights from depart to arrive whose day (China time) lies between the days of startdate and
     * enddate (Unix seconds; without them, the day of date), cheapest first for order=price, else
     * by departure; then offset/length paging. Answers {"total":n,"flights":[...]}.
     */
    static Object getFlightWithCity(ApiServer.Request r) throws Exception {
        String depart = r.get("depart", "");
        String arrive = r.get("arrive", "");
        if (depart.isEmpty() || arrive.isEmpty()) {
            throw new ApiServer.ApiError("20001", "depart and arrive are required");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = r.get("date", "0");
        String from = day.format(new Date(Long.parseLong(r.get("startdate", date)) * 1000));
        String to = day.format(new Date(Long.parseLong(r.get("enddate", date)) * 1000));

        JSONArray all = new JSONArray(ApiServer.data("lib_flights.json"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            String d = f.getString("date");
            if (f.getString("depart").equals(depart) && f.getString("arrive").equals(arrive)
                    && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
                found.add(f);
            }
        }
        boolean byPrice = "price".equals(r.get("order"));
        found.sort((a, b) -> byPrice ? Integer.compare(a.optInt("price"), b.optInt("price"))
                : (a.optString("date") + a.optString("departtime")).compareTo(b.optString("date") + b.optString("departtime")));

        int offset = Math.max(0, r.getInt("offset", 0));
        int length = r.getInt("length", 20);
        JSONArray page = new JSONArray();
        for (int i = offset; i < found.size() && page.length() < length; i++) {
            page.put(found.get(i));
        }
        return new JSONObject().put("total", found.size()).put("flights", page);
    }
}
