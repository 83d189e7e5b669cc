/* Stand-in API server (not the real one): the hotel endpoints, answered from stubs/data/hotels.json. */
package com.quavitia.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;


class HotelApi {
    /** Radius codes (km) of the nearby search, smallest first. */
    static final int[] RADIUS = {2, 4, 6, 10};

    static void register() {
        HotelDetailApi.register();
        HotelDrawerApi.register();
        ApiServer.register("getHotelWithCLK", HotelApi::hotelsOfCity);
        ApiServer.register("getHotelWithLocation", HotelApi::hotelsAround);
        ApiServer.register("getsuggestion", HotelApi::suggestions);
        ApiServer.register("getNewLandmarksByCity", HotelApi::landmarksOfCity);
        ApiServer.register("hotelimage", HotelApi::image);
        ApiServer.register("getdateholidays", HotelApi::holidays);
    }

    static JSONObject data() throws Exception {
        return new JSONObject(ApiServer.data("hotels.json"));
    }

    static List<JSONObject> hotels(JSONObject d, String city) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = d.getJSONArray("hotels");
        for (int i = 0; i < all.length(); i++) {
            if (city == null || city.equals(all.getJSONObject(i).getString("city"))) {
                list.add(all.getJSONObject(i));
            }
        }
        return list;
    }

    static boolean set(String v) {
        return v != null && v.length() > 0 && !"不限".equals(v);
    }

    /** getHotelWithCLK: the hotels of a city, filtered, sorted and paged (offset = page index). */
    static Object hotelsOfCity(ApiServer.Request r) throws Exception {
        String city = r.get("city");
        if (!set(city)) {
            throw new ApiServer.ApiError("10006", "缺少城市");
        }
        JSONObject d = data();
        List<JSONObject> inCity = hotels(d, city);
        if (inCity.isEmpty()) {
            throw new ApiServer.ApiError("10003", "该城市暂无酒店");
        }
        JSONObject c = d.getJSONObject("cities").optJSONObject(city);
        double la = parse(r.get("la")), lo = parse(r.get("lo"));
        double[] band = null;
        // location: a subway station or transport hub of the city; hotels within 3 km of it
        JSONObject point = c == null ? null : find(c, r.get("location"), "subway", "traffic");
        if (point != null) {
            la = point.getDouble("lat");
            lo = point.getDouble("lng");
            band = new double[] {0, 3};
        }
        if (la != 0 && lo != 0 && set(r.get("zoom"))) {
            String[] z = r.get("zoom").split(";");
            band = new double[] {parse(z[0]), parse(z[1])};
        }
        // landmark: the label of the place picked; an area's name filters by area (a station's
        // name comes with its id in location)
        String landmark = r.get("landmark");
        if (c != null && set(landmark) && findByName(c, landmark, "business") == null) {
            landmark = null;
        }
        JSONObject area = c == null ? null : find(c, r.get("region"), "business");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject h : inCity) {
            double dist = la != 0 && lo != 0 ? distance(la, lo, h) : -1;
            if (!matches(h, r) || band != null && (dist < band[0] * 1000 || dist >= band[1] * 1000)
                    || area != null && !area.optString("id").equals(h.optString("region"))
                    || set(landmark) && !landmark.equals(areaName(c, h))
                    || set(r.get("key")) && !matchesKey(h, areaName(c, h), r.get("key"))) {
                continue;
            }
            found.add(h);
        }
        String code = "10000";
        if (found.isEmpty()) {
            // no exact match: code 10001 with the city's hotels instead
            code = "10001";
            found = inCity;
            la = lo = 0;
        }
        JSONObject page = page(found, r, la, lo, c);
        page.put("zoom", band == null ? 0 : Math.min(5, (int) band[0] + 1));
        return new JSONObject().put("apicode", code).put("data", page).toString();
    }

    /** getHotelWithLocation: the hotels within the radius code (km) of la/lo, filtered, sorted and paged. */
    static Object hotelsAround(ApiServer.Request r) throws Exception {
        double la = parse(r.get("la")), lo = parse(r.get("lo"));
        if (la == 0 || lo == 0) {
            throw new ApiServer.ApiError("10006", "缺少位置");
        }
        List<JSONObject> all = hotels(data(), null);
        // bta=1, or no radius asked: the smallest radius holding five hotels (else the widest)
        int zoom = r.getInt("zoom", RADIUS[0]);
        if (r.getInt("bta", 0) == 1 || !set(r.get("zoom"))) {
            for (int z : RADIUS) {
                zoom = z;
                if (within(all, r, la, lo, z).size() >= 5) {
                    break;
                }
            }
        }
        List<JSONObject> found = within(all, r, la, lo, zoom);
        if (found.isEmpty()) {
            throw new ApiServer.ApiError("10001", "附近没有酒店");
        }
        if (!set(r.get("order"))) {
            r.params.put("order", "distance_asc");
        }
        return page(found, r, la, lo, null).put("zoom", zoom);
    }

    static List<JSONObject> within(List<JSONObject> all, ApiServer.Request r, double la, double lo, int km)
            throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject h : all) {
            if (matches(h, r) && distance(la, lo, h) < km * 1000) {
                found.add(h);
            }
        }
        return found;
    }

    /** The filters both searches share: price "low;high", style (grades), brandid, servings (facilities). */
    static boolean matches(JSONObject h, ApiServer.Request r) throws Exception {
        String price = r.get("price");
        if (set(price) && price.contains(";")) {
            String[] p = price.split(";");
            int v = h.optInt("price");
            if (v < parse(p[0]) || v > parse(p[1])) {
                return false;
            }
        }
        if (set(r.get("style")) && !Arrays.asList(r.get("style").split(",")).contains(h.optString("grade"))) {
            return false;
        }
        if (set(r.get("brandid")) && !Arrays.asList(r.get("brandid").split(",")).contains(h.optString("brandid"))) {
            return false;
        }
        if (set(r.get("servings"))) {
            String has = h.optJSONArray("facilities").toString();
            for (String f : r.get("servings").split(",")) {
                if (!has.contains("\"" + f + "\"")) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean matchesKey(JSONObject h, String areaName, String key) {
        return h.optString("name").contains(key) || h.optString("address").contains(key)
                || areaName != null && areaName.contains(key);
    }

    /** Sorts by order, takes page offset of length, and writes {allcount, hotels}. */
    static JSONObject page(List<JSONObject> found, ApiServer.Request r, double la, double lo, JSONObject city)
            throws Exception {
        for (JSONObject h : found) {
            h.put("comment_count", HotelDetailApi.commentCount(h));
        }
        String order = r.get("order", "");
        Comparator<JSONObject> by;
        if (order.startsWith("price")) {
            by = Comparator.comparingInt(h -> h.optInt("price"));
        } else if (order.startsWith("praiserate")) {
            by = Comparator.comparingInt(h -> h.optInt("praise_rate"));
        } else if (order.startsWith("distance") && la != 0) {
            by = Comparator.comparingDouble(h -> distance(la, lo, h));
        } else {
            // recommended: the most commented first
            by = Comparator.comparingInt((JSONObject h) -> h.optInt("comment_count")).reversed();
        }
        if (order.endsWith("_desc")) {
            by = by.reversed();
        }
        List<JSONObject> sorted = new ArrayList<JSONObject>(found);
        sorted.sort(by);
        int length = r.getInt("length", 15), offset = r.getInt("offset", 0);
        JSONObject d = data();
        JSONArray out = new JSONArray();
        for (int i = offset * length; i < sorted.size() && i < (offset + 1) * length; i++) {
            JSONObject h = sorted.get(i);
            JSONObject o = row(h, d.getJSONObject("grades"));
            o.put("praise_rate", h.optInt("praise_rate") + "%");
            o.put("distance", la != 0 ? String.valueOf(Math.round(distance(la, lo, h))) : "");
            out.put(o);
        }
        return new JSONObject().put("allcount", sorted.size()).put("hotels", out);
    }

    /** A hotel as the lists show it, with the comment_count put on it. */
    static JSONObject row(JSONObject h, JSONObject grades) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"id", "name", "address", "la", "lo", "around", "comment_score",
                "comment_count", "image"}) {
            o.put(k, h.get(k));
        }
        o.put("price", String.valueOf(h.optInt("price")));
        o.put("grade_desc", grades.getString(h.optString("grade")));
        return o;
    }

    /** getsuggestion: up to 10 hotel, area and brand names of the city holding the key. */
    static Object suggestions(ApiServer.Request r) throws Exception {
        String key = r.get("key", ""), city = r.get("city");
        JSONObject d = data();
        List<String> names = new ArrayList<String>();
        JSONObject c = d.getJSONObject("cities").optJSONObject(city == null ? "" : city);
        if (c != null) {
            JSONArray areas = c.getJSONArray("business");
            for (int i = 0; i < areas.length(); i++) {
                names.add(areas.getJSONObject(i).getString("name"));
            }
        }
        JSONObject brands = d.getJSONObject("brands");
        for (java.util.Iterator<String> it = brands.keys(); it.hasNext();) {
            names.add(brands.getString(it.next()));
        }
        for (JSONObject h : hotels(d, city)) {
            names.add(h.optString("name"));
        }
        JSONArray out = new JSONArray();
        for (String n : names) {
            if (key.length() > 0 && n.contains(key) && out.length() < 10) {
                out.put(n);
            }
        }
        return out;
    }

    /** getNewLandmarksByCity: the city's filter choices and places. */
    static Object landmarksOfCity(ApiServer.Request r) throws Exception {
        JSONObject d = data();
        JSONObject c = d.getJSONObject("cities").optJSONObject(r.get("city", ""));
        if (c == null) {
            throw new ApiServer.ApiError("10003", "没有该城市的数据");
        }
        JSONObject f = d.getJSONObject("filters");
        JSONObject out = new JSONObject();
        for (String k : new String[] {"price", "grade", "facility", "brands"}) {
            out.put(k, f.get(k));
        }
        for (String k : new String[] {"business", "subway", "traffic"}) {
            // places are kept with lat/lng in the data (la/lo marks a hotel there)
            out.put(k, new JSONArray(c.getJSONArray(k).toString().replace("\"lat\"", "\"la\"")
                    .replace("\"lng\"", "\"lo\"")));
        }
        return out;
    }

    /** getdateholidays: the fixed-date public holidays (元旦, 劳动节, 国庆节) of this year and the next, from today on. */
    static Object holidays(ApiServer.Request r) throws Exception {
        java.time.LocalDate today = java.time.LocalDate.now();
        JSONArray out = new JSONArray();
        for (int year = today.getYear(); year <= today.getYear() + 1; year++) {
            Object[][] days = {{1, 1, 1, "元旦"}, {5, 1, 1, "劳动节"}, {10, 1, 7, "国庆节"}};
            for (Object[] h : days) {
                for (int i = 0; i < (Integer) h[2]; i++) {
                    java.time.LocalDate d = java.time.LocalDate.of(year, (Integer) h[0], (Integer) h[1] + i);
                    if (!d.isBefore(today)) {
                        out.put(new JSONObject().put("date", d.toString()).put("holidayName", h[3]).put("workday", "0"));
                    }
                }
            }
        }
        return out;
    }

    /** hotelimage/<id>.png: a plain coloured square standing for the hotel's photo. */
    static Object image(ApiServer.Request r) {
        return ApiServer.image(48, 48, 0x3366CC + (r.path.hashCode() & 0x3F3F3F), "png");
    }

    static JSONObject find(JSONObject city, String id, String... lists) throws Exception {
        for (String list : lists) {
            JSONArray a = city.optJSONArray(list);
            for (int i = 0; set(id) && a != null && i < a.length(); i++) {
                if (id.equals(a.getJSONObject(i).optString("id"))) {
                    return a.getJSONObject(i);
                }
            }
        }
        return null;
    }

    static JSONObject findByName(JSONObject city, String name, String list) throws Exception {
        JSONArray a = city.optJSONArray(list);
        for (int i = 0; a != null && i < a.length(); i++) {
            if (name.equals(a.getJSONObject(i).optString("name"))) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    static String areaName(JSONObject city, JSONObject h) throws Exception {
        JSONObject a = city == null ? null : find(city, h.optString("region"), "business");
        return a == null ? null : a.optString("name");
    }

    static double parse(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Metres between la/lo and the hotel. */
    static double distance(double la, double lo, JSONObject h) {
        double dLa = Math.toRadians(h.optDouble("la") - la), dLo = Math.toRadians(h.optDouble("lo") - lo);
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(Math.toRadians(la))
                * Math.cos(Math.toRadians(h.optDouble("la"))) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
