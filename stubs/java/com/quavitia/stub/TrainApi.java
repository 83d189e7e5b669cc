/* Stand-in API server (not the real one): the train endpoints. Trains with their stops, times
 * and distances live in stubs/data/train.json; prices follow the distance between the two stops
 * and the tickets left are worked out per train, seat, stretch and day. */
package com.quavitia.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class TrainApi {

    private static JSONObject data;

    static void register() {
        try {
            data = new JSONObject(ApiServer.data("train.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ApiServer.register("huochelist", TrainApi::list);
        ApiServer.register("huocheyupiao", TrainApi::yupiao);
        ApiServer.register("huochetimetable", TrainApi::timetable);
    }

    /** The trains that stop in the depart city and later in the arrive city, by departure time. */
    static Object list(ApiServer.Request r) throws Exception {
        String depart = r.get("depart", "");
        String arrive = r.get("arrive", "");
        if (depart.length() == 0 || arrive.length() == 0) {
            throw new ApiServer.ApiError("10001", "请选择出发和到达城市");
        }
        String date = day(r);
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray trains = data.getJSONArray("trains");
        for (int i = 0; i < trains.length(); i++) {
            JSONObject t = trains.getJSONObject(i);
            JSONArray stops = t.getJSONArray("stops");
            int from = -1;
            for (int s = 0; s < stops.length(); s++) {
                String station = stops.getJSONArray(s).getString(0);
                if (from < 0 && inCity(station, depart)) {
                    from = s;
                } else if (from >= 0 && inCity(station, arrive)) {
                    found.add(train(t, from, s, date));
                    break;
                }
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return a.optString("departtime").compareTo(b.optString("departtime"));
            }
        });
        return new JSONArray(found);
    }

    /** The seats of one train between two of its stations on one day. */
    static Object yupiao(ApiServer.Request r) throws Exception {
        JSONObject t = find(r.get("number", ""));
        JSONArray stops = t.getJSONArray("stops");
        int from = index(stops, r.get("depart", ""));
        int to = index(stops, r.get("arrive", ""));
        if (from < 0 || to <= from) {
            throw new ApiServer.ApiError("10001", "该车次不经停所查车站");
        }
        return seats(t, from, to, day(r));
    }

    /** Every stop of one train with its times and how long it stops. */
    static Object timetable(ApiServer.Request r) throws Exception {
        JSONArray stops = find(r.get("number", "")).getJSONArray("stops");
        JSONArray out = new JSONArray();
        for (int s = 0; s < stops.length(); s++) {
            JSONArray stop = stops.getJSONArray(s);
            String a = stop.getString(1);
            String d = stop.getString(2);
            JSONObject o = new JSONObject();
            o.put("station", stop.getString(0));
            o.put("arrivetime", a.length() == 0 ? "始发站" : a);
            o.put("departtime", d.length() == 0 ? "终点站" : d);
            o.put("stay", a.length() == 0 || d.length() == 0 ? "" : (minutes(d) - minutes(a) + 1440) % 1440 + "分");
            out.put(o);
        }
        return out;
    }

    private static JSONObject train(JSONObject t, int from, int to, String date) throws Exception {
        JSONArray stops = t.getJSONArray("stops");
        JSONArray a = stops.getJSONArray(from);
        JSONArray b = stops.getJSONArray(to);
        int used = 0;
        for (int s = from; s < to; s++) {
            String d = stops.getJSONArray(s).getString(2);
            String next = stops.getJSONArray(s + 1).getString(1);
            used += (minutes(next) - minutes(d) + 1440) % 1440;
            if (s + 1 < to) {
                String nd = stops.getJSONArray(s + 1).getString(2);
                used += (minutes(nd) - minutes(next) + 1440) % 1440;
            }
        }
        JSONObject o = new JSONObject();
        o.put("name", t.getString("name"));
        o.put("namedesc", t.getString("type") + " " + stops.getJSONArray(0).getString(0) + "-"
                + stops.getJSONArray(stops.length() - 1).getString(0));
        o.put("usetime", "历时" + used / 60 + "小时" + used % 60 + "分");
        o.put("depart", a.getString(0));
        o.put("arrive", b.getString(0));
        o.put("departtime", a.getString(2));
        o.put("arrivetime", b.getString(1));
        o.put("fromstop", from == 0 ? 1 : 2);
        o.put("tostop", to == stops.length() - 1 ? 3 : 2);
        o.put("seats", seats(t, from, to, date));
        return o;
    }

    /** Price by distance; tickets left vary with train, seat, stretch and day, some sold out. */
    private static JSONArray seats(JSONObject t, int from, int to, String date) throws Exception {
        JSONArray stops = t.getJSONArray("stops");
        int km = stops.getJSONArray(to).getInt(3) - stops.getJSONArray(from).getInt(3);
        JSONArray names = t.getJSONArray("seats");
        JSONArray out = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            String seat = names.getString(i);
            int h = Math.abs((t.getString("name") + seat + from + "-" + to + date).hashCode());
            JSONObject o = new JSONObject();
            o.put("name", seat);
            o.put("price", String.valueOf(Math.round(km * data.getJSONObject("rates").getDouble(seat))));
            o.put("count", h % 5 == 0 ? 0 : h % 150 + 1);
            out.put(o);
        }
        return out;
    }

    private static JSONObject find(String number) throws Exception {
        JSONArray trains = data.getJSONArray("trains");
        for (int i = 0; i < trains.length(); i++) {
            if (trains.getJSONObject(i).getString("name").equalsIgnoreCase(number)) {
                return trains.getJSONObject(i);
            }
        }
        throw new ApiServer.ApiError("10001", "没有该车次");
    }

    private static int index(JSONArray stops, String station) {
        for (int s = 0; s < stops.length(); s++) {
            if (stops.optJSONArray(s).optString(0).equals(station)) {
                return s;
            }
        }
        return -1;
    }

    private static boolean inCity(String station, String city) {
        return station.equals(city) || city.equals(data.optJSONObject("cities").optString(station));
    }

    private static int minutes(String hm) {
        String[] p = hm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** The asked day as yyyy-M-d; a day before today has no tickets. */
    private static String day(ApiServer.Request r) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
        Date d;
        try {
            d = f.parse(r.get("date", ""));
        } catch (ParseException e) {
            throw new ApiServer.ApiError("10001", "日期格式不对");
        }
        Calendar today = Calendar.getInstance();
        today.setTime(f.parse(f.format(today.getTime())));
        if (d.before(today.getTime())) {
            throw new ApiServer.ApiError("10002", "所选日期已过");
        }
        return f.format(d);
    }
}
