/*
 * Stand-in API server (not the real one): the flight endpoints. Base data (cities, airports,
 * airlines with their versions), flights between a few cities with agents' offers and a price
 * for each date, flight statuses from the schedule and the clock, airport help info, weather and
 * special fares, all computed from the request over stubs/data/plane_*.json.
 */
package com.quavitia.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;


class PlaneApi {
    static JSONObject base;
    static JSONObject flightData;

    static void register() {
        PlaneAccountApi.register();
        try {
            base = new JSONObject(ApiServer.data("plane_base.json"));
            flightData = new JSONObject(ApiServer.data("plane_flights.json"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ApiServer.register("getcitythreeactercode", r -> baseData("cities", r));
        ApiServer.register("getairportthreeactercode", r -> baseData("airports", r));
        ApiServer.register("getairlineactercode", r -> baseData("airlines", r));
        ApiServer.register("getflightwiththreecode", PlaneApi::flights);
        ApiServer.register("getOTA", r -> otas(find(r.get("number")), date(r.get("date", ""))));
        ApiServer.register("planeotadetail", r -> otaDetail(r.get("sign", "")));
        ApiServer.register("getflightstatuswithda", r -> statuses(r, null));
        ApiServer.register("getflightstatuswithfn", r -> statuses(r, r.get("fn", "").toUpperCase()));
        ApiServer.register("getairportwithcity", PlaneApi::airportWithCity);
        ApiServer.register("getAirplaneInfo", r -> {
            JSONObject info = new JSONObject(ApiServer.data("plane_airportinfo.json")).optJSONObject(r.get("code", ""));
            if (info == null) {
                throw new ApiServer.ApiError("20001", "暂无该机场的信息");
            }
            return info;
        });
        ApiServer.register("planecityweather", PlaneApi::weather);
        ApiServer.register("planedis", PlaneApi::dises);
        ApiServer.register("airlinelogo", PlaneApi::logo);
    }

    /** The whole table when the client's version ("v") is older than ours, else none of it. */
    static JSONObject baseData(String name, ApiServer.Request r) throws JSONException {
        JSONObject table = base.getJSONObject(name);
        int v = table.getInt("v");
        return new JSONObject().put("v", v).put("list", r.getInt("v", 0) < v ? table.getJSONArray("list") : new JSONArray());
    }

    static LocalDate date(String ymd) throws ApiServer.ApiError {
        try {
            String[] d = ymd.split("-");
            return LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        } catch (Exception e) {
            throw new ApiServer.ApiError("20002", "日期有误");
        }
    }

    static String ymd(LocalDate d) {
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    static List<JSONObject> schedule() throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray arr = flightData.getJSONArray("flights");
        for (int i = 0; i < arr.length(); i++) {
            list.add(arr.getJSONObject(i));
        }
        return list;
    }

    static JSONObject find(String fn) throws Exception {
        for (JSONObject f : schedule()) {
            if (f.getString("fn").equalsIgnoreCase(String.valueOf(fn))) {
                return f;
            }
        }
        throw new ApiServer.ApiError("20001", "没有该航班");
    }

    static String lookup(String table, String key, String code, String field) throws JSONException {
        JSONArray list = base.getJSONObject(table).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(code)) {
                return list.getJSONObject(i).getString(field);
            }
        }
        return code;
    }

    /** The fare in tenths of the full price (4 to 10) for a flight on a day. */
    static int discount(JSONObject f, LocalDate d) throws JSONException {
        return 4 + (int) (((f.getString("fn").hashCode() & 0x7fffffff) + d.toEpochDay() * 3) % 7);
    }

    static int price(JSONObject f, LocalDate d) throws JSONException {
        return (int) Math.round(f.getInt("base") * discount(f, d) / 100.0) * 10;
    }

    static String dis(int tenths) {
        return tenths >= 10 ? "全价" : tenths + "折";
    }

    static Object flights(ApiServer.Request r) throws Exception {
        LocalDate d = date(r.get("date", ""));
        String depart = r.get("depart", ""), arrive = r.get("arrive", "");
        JSONArray data = new JSONArray();
        JSONArray coList = new JSONArray();
        if (!d.isBefore(LocalDate.now())) {
            for (JSONObject f : schedule()) {
                if (f.getString("from").equals(depart) && f.getString("to").equals(arrive)) {
                    JSONObject o = new JSONObject();
                    for (String k : new String[] { "fn", "co", "sairport", "aairport", "stime", "atime", "planetype" }) {
                        o.put(k, f.getString(k));
                    }
                    o.put("price", price(f, d)).put("dis", dis(discount(f, d)));
                    o.put("ota", f.getString("fn") + "_" + ymd(d) + "_0");
                    data.put(o);
                    if (!coList.toString().contains("\"" + f.getString("co") + "\"")) {
                        coList.put(f.getString("co"));
                    }
                }
            }
        }
        if (data.length() == 0) {
            throw new ApiServer.ApiError("20001", "没有搜索到符合您的搜索条件的航班");
        }
        return new JSONObject().put("apicode", "10000").put("queryid", "q" + depart + arrive + d.toEpochDay())
                .put("data", data).put("coList", coList).toString();
    }

    static JSONObject ota(JSONObject f, LocalDate d, int index) throws JSONException {
        JSONObject a = flightData.getJSONArray("agents").getJSONObject(index);
        int price = price(f, d) + a.getInt("markup");
        int base = f.getInt("base");
        return new JSONObject().put("sign", f.getString("fn") + "_" + ymd(d) + "_" + index)
                .put("ota", a.getString("ota")).put("price", String.valueOf(price))
                .put("dis", dis(discount(f, d))).put("nopackageprice", String.valueOf(price))
                .put("adultairportfee", "50").put("adultfueltax", base >= 1500 ? "30" : "20")
                .put("clildnopackageprice", String.valueOf(Math.round(base / 20.0) * 10))
                .put("childfueltax", "10").put("pd", flightData.getJSONObject("rules").optString(f.getString("co")))
                .put("server", a.getString("server")).put("serverTime", a.getString("serverTime"))
                .put("emerTel", a.getString("emerTel"));
    }

    static JSONArray otas(JSONObject f, LocalDate d) throws JSONException {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < flightData.getJSONArray("agents").length(); i++) {
            arr.put(ota(f, d, i));
        }
        return arr;
    }

    /** An offer by its sign "fn_date_agent". */
    static JSONObject otaDetail(String sign) throws Exception {
        String[] s = sign.split("_");
        if (s.length != 3) {
            throw new ApiServer.ApiError("20001", "没有该报价");
        }
        int index = Integer.parseInt(s[2]);
        if (index < 0 || index >= flightData.getJSONArray("agents").length()) {
            throw new ApiServer.ApiError("20001", "没有该报价");
        }
        return ota(find(s[0]), date(s[1]), index);
    }

    static String addMinutes(String hhmm, int minutes) {
        return LocalTime.parse(hhmm).plusMinutes(minutes).toString();
    }

    /** One flight's status on a day, from its schedule, a delay that some days bring, and the clock. */
    static JSONObject status(JSONObject f, LocalDate d) throws JSONException {
        int delay = ((f.getString("fn").hashCode() & 0x7fffffff) + d.toEpochDay()) % 5 == 0 ? 45 : 0;
        String st = f.getString("stime"), at = f.getString("atime");
        String rst = addMinutes(st, delay), rat = addMinutes(at, delay);
        LocalDate today = LocalDate.now();
        String now = LocalTime.now().toString();
        String status;
        boolean took = d.isBefore(today) || (d.equals(today) && now.compareTo(rst) >= 0);
        boolean landed = d.isBefore(today) || (d.equals(today) && now.compareTo(rat) >= 0);
        status = landed ? "到达" : took ? "起飞" : delay > 0 ? "延误" : "计划";
        return new JSONObject().put("fn", f.getString("fn"))
                .put("co", lookup("airlines", "co", f.getString("co"), "shortname"))
                .put("depart", lookup("cities", "code", f.getString("from"), "name"))
                .put("arrive", lookup("cities", "code", f.getString("to"), "name"))
                .put("sairport", lookup("airports", "code", f.getString("sairport"), "name"))
                .put("aairport", lookup("airports", "code", f.getString("aairport"), "name"))
                .put("planstime", st).put("planatime", at)
                .put("realstime", took ? rst : "").put("realatime", landed ? rat : "")
                .put("status", status).put("date", ymd(d));
    }

    static JSONArray statuses(ApiServer.Request r, String fn) throws Exception {
        LocalDate d = date(r.get("date", ""));
        JSONArray arr = new JSONArray();
        for (JSONObject f : schedule()) {
            if (fn != null ? f.getString("fn").equals(fn)
                    : f.getString("from").equals(r.get("depart", "")) && f.getString("to").equals(r.get("arrive", ""))) {
                arr.put(status(f, d));
            }
        }
        if (arr.length() == 0) {
            throw new ApiServer.ApiError("20001", "没有查到航班状态");
        }
        return arr;
    }

    static JSONObject airportWithCity(ApiServer.Request r) throws Exception {
        JSONArray list = base.getJSONObject("airports").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("city").equals(r.get("city", ""))) {
                return list.getJSONObject(i);
            }
        }
        throw new ApiServer.ApiError("20001", "该城市没有机场");
    }

    static JSONArray weather(ApiServer.Request r) throws Exception {
        JSONObject c = new JSONObject(ApiServer.data("plane_weather.json")).optJSONObject(r.get("city", ""));
        if (c == null) {
            throw new ApiServer.ApiError("20001", "暂无该城市的天气");
        }
        JSONArray kinds = c.getJSONArray("kinds");
        JSONArray arr = new JSONArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 3; i++) {
            LocalDate d = today.plusDays(i);
            int low = c.getInt("low") + (int) (d.toEpochDay() % 3);
            arr.put(new JSONObject().put("date", d.getMonthValue() + "月" + d.getDayOfMonth() + "日")
                    .put("weather", kinds.getString((int) (d.toEpochDay() % kinds.length())))
                    .put("temp", low + "~" + (low + c.getInt("range")) + "℃").put("wind", c.getString("wind")));
        }
        return arr;
    }

    /** The cheapest flight of each route and day in the next 30 days at half price or less. */
    static JSONArray dises(ApiServer.Request r) throws JSONException {
        String depart = r.get("depart", ""), arrive = r.get("arrive", "");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 1; i <= 30; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            for (JSONObject f : schedule()) {
                if ((depart.isEmpty() || f.getString("from").equals(depart))
                        && (arrive.isEmpty() || f.getString("to").equals(arrive)) && discount(f, d) <= 5) {
                    JSONObject same = null;
                    for (JSONObject o : list) {
                        if (o.getString("date").equals(ymd(d)) && o.getString("route").equals(f.getString("from") + f.getString("to"))) {
                            same = o;
                        }
                    }
                    if (same == null || same.getInt("price") > price(f, d)) {
                        list.remove(same);
                        list.add(new JSONObject().put("route", f.getString("from") + f.getString("to"))
                                .put("depart", lookup("cities", "code", f.getString("from"), "name"))
                                .put("arrive", lookup("cities", "code", f.getString("to"), "name"))
                                .put("date", ymd(d)).put("price", price(f, d)).put("dis", dis(discount(f, d)))
                                .put("fn", f.getString("fn")).put("co", lookup("airlines", "co", f.getString("co"), "shortname")));
                    }
                }
            }
        }
        list.sort(Comparator.comparing((JSONObject o) -> LocalDate.parse(o.optString("date"),
                java.time.format.DateTimeFormatter.ofPattern("y-M-d"))));
        return new JSONArray(list.size() > 30 ? list.subList(0, 30) : list);
    }

    /** A plain square in a colour of the airline's code, as its logo. */
    static Object logo(ApiServer.Request r) {
        return ApiServer.image(24, 24, r.path.hashCode() & 0x7f7f7f | 0x404040, "png");
    }
}
