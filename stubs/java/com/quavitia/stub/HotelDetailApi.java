/*
 * Stand-in API server (not the real one): a hotel's details, its comments and its photos.
 * The hotels themselves (id, name, address, position, price) come from the hotel search data
 * (stubs/data/hotel*.json); rooms, offers, comments and photo titles per hotel id come from
 * stubs/data/hoteldetail.json. Answers are computed from the request: the stay's dates decide
 * which rooms can be booked, comments are counted and paged, photos are drawn on request.
 */
package com.quavitia.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

class HotelDetailApi {

    static final String PHOTO_URL = "http://img.hotelapp.example/hotelphoto/";

    static void register() {
        ApiServer.register("getHotelInformation", HotelDetailApi::details);
        ApiServer.register("GetnewHotelComment", HotelDetailApi::comments);
        ApiServer.register("hotelphoto", HotelDetailApi::photo);
    }

    /** {detail, recommend}: the hotel with its rooms for the stay asked, and popular hotels within 5 km. */
    static Object details(ApiServer.Request r) throws Exception {
        JSONObject hotel = hotel(r.get("hotelid"));
        JSONObject extra = extra(hotel.getString("id"));
        long in = Long.parseLong(r.get("checkintime", "0"));
        long out = Long.parseLong(r.get("checkouttime", "0"));
        if (in <= 0 || out <= in) {
            throw new ApiServer.ApiError("10006", "checkintime/checkouttime");
        }
        List<String> nights = new ArrayList<String>();
        SimpleDateFormat day = new SimpleDateFormat("MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        for (long t = in; t < out; t += 86400) {
            nights.add(day.format(new Date(t * 1000)));
        }
        JSONObject d = new JSONObject();
        d.put("id", hotel.getString("id"));
        d.put("encrypt_id", "h" + Integer.toHexString(hotel.getString("id").hashCode()));
        d.put("name", hotel.optString("name"));
        d.put("address", hotel.optString("address"));
        d.put("la", hotel.optDouble("la", 0));
        d.put("lo", hotel.optDouble("lo", 0));
        d.put("lag", hotel.optDouble("la", 0) - 0.006);
        d.put("log", hotel.optDouble("lo", 0) - 0.0065);
        for (String k : new String[]{"landmark", "services", "open_time", "decoration", "description", "traffic", "tiny_url"}) {
            d.put(k, extra.optString(k));
        }
        JSONArray facilities = extra.optJSONArray("facilities");
        for (int i = 0; facilities != null && i < facilities.length(); i++) {
            d.put(facilities.getString(i), "1");
        }
        JSONObject daodao = daodao(extra);
        d.put("daodao_score", daodao.getDouble("score") + "分");
        d.put("comment_count", "" + (daodao.getInt("allcount") + extra.optJSONArray("mine").length()));
        d.put("good_percent", percent(daodao, "good"));
        d.put("moderate_percent", percent(daodao, "moderate"));
        d.put("bad_percent", percent(daodao, "bad"));
        JSONArray images = new JSONArray();
        JSONArray photos = extra.optJSONArray("photos");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            images.put(new JSONObject().put("title", photos.getString(i))
                    .put("url", PHOTO_URL + hotel.getString("id") + "/" + (i + 1) + ".png"));
        }
        d.put("images", images);
        d.put("rooms", rooms(hotel, extra, nights));
        JSONObject data = new JSONObject();
        data.put("detail", d);
        data.put("recommend", nearby(hotel));
        return data;
    }

    /** Each room's offers from the booking sites, cheapest first; a room full on a night of the stay can't be booked. */
    static JSONArray rooms(JSONObject hotel, JSONObject extra, List<String> nights) throws Exception {
        JSONObject sites = data().getJSONObject("sites");
        JSONArray rooms = new JSONArray();
        JSONArray given = extra.getJSONArray("rooms");
        for (int i = 0; i < given.length(); i++) {
            JSONObject room = given.getJSONObject(i);
            boolean full = false;
            JSONArray fullDays = room.optJSONArray("full");
            for (int j = 0; fullDays != null && j < fullDays.length(); j++) {
                full |= nights.contains(fullDays.getString(j));
            }
            List<JSONObject> otas = new ArrayList<JSONObject>();
            JSONObject offers = room.getJSONObject("offers");
            for (Iterator<String> it = offers.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject site = sites.getJSONObject(key);
                int price = room.getInt("price") + offers.getInt(key);
                int discounted = price - site.optInt("discount");
                JSONObject o = new JSONObject();
                o.put("name", site.getString("name"));
                o.put("fangxing", room.getString("name"));
                o.put("price_now_day", "" + price);
                o.put("price_now_day_with_discount", "" + discounted);
                o.put("ota_telephone", site.getString("tel"));
                o.put("bookinfo", room.optString("bookinfo"));
                o.put("prize", site.optString("prize", "0"));
                o.put("book_state", full ? "0" : "1");
                o.put("book_url", site.getString("book_url") + "?hotelid=" + hotel.getString("id") + "&room=" + (i + 1));
                o.put("bookingcpc", site.getString("bookingcpc"));
                o.put("booking_cpccall", site.getString("booking_cpccall"));
                o.put("cpc_text", "在线预订");
                o.put("cpcall_text", "电话预订");
                otas.add(o);
            }
            Collections.sort(otas, (a, b) -> Integer.compare(a.optInt("price_now_day_with_discount"), b.optInt("price_now_day_with_discount")));
            JSONObject first = otas.get(0);
            JSONObject out = new JSONObject();
            out.put("name", room.getString("name"));
            out.put("price", first.getString("price_now_day_with_discount"));
            out.put("default", new JSONObject().put("price_discount", first.getString("price_now_day_with_discount"))
                    .put("ota_tel", first.getString("ota_telephone")).put("booking_cpccall", first.getString("booking_cpccall")));
            out.put("otas", new JSONArray(otas));
            rooms.put(out);
        }
        return rooms;
    }

    /** Other hotels of the same city within 5 km, best rated first, at most five. */
    static JSONArray nearby(JSONObject hotel) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject h : hotels()) {
            if (!h.getString("id").equals(hotel.getString("id")) && h.optString("city").equals(hotel.optString("city"))
                    && km(h, hotel) <= 5) {
                found.add(h);
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(b.optDouble("comment_score", 0), a.optDouble("comment_score", 0)));
        return new JSONArray(found.subList(0, Math.min(5, found.size())));
    }

    static double km(JSONObject a, JSONObject b) {
        double dLa = Math.toRadians(a.optDouble("la") - b.optDouble("la"));
        double dLo = Math.toRadians(a.optDouble("lo") - b.optDouble("lo")) * Math.cos(Math.toRadians(a.optDouble("la")));
        return 6371 * Math.sqrt(dLa * dLa + dLo * dLo);
    }

    /** {daodao: the site's rating counted from its comments, mine: one page (offset = page index) of the app's own comments}. */
    static Object comments(ApiServer.Request r) throws Exception {
        JSONObject extra = extra(hotel(r.get("hotelid")).getString("id"));
        int length = r.getInt("length", 15);
        int from = r.getInt("offset", 0) * length;
        JSONArray mine = extra.getJSONArray("mine");
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + length, mine.length()); i++) {
            page.put(mine.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("daodao", daodao(extra));
        data.put("mine", new JSONObject().put("allcount", mine.length()).put("comments", page));
        return data;
    }

    static JSONObject daodao(JSONObject extra) throws Exception {
        JSONArray comments = extra.getJSONArray("daodao");
        int good = 0, moderate = 0, bad = 0;
        double sum = 0;
        for (int i = 0; i < comments.length(); i++) {
            int score = comments.getJSONObject(i).getInt("score");
            sum += score;
            if (score >= 4) {
                good++;
            } else if (score == 3) {
                moderate++;
            } else {
                bad++;
            }
        }
        JSONObject d = new JSONObject();
        d.put("score", comments.length() == 0 ? 0 : Math.round(sum * 2 / comments.length()) / 2.0);
        d.put("allcount", comments.length());
        d.put("good", good);
        d.put("moderate", moderate);
        d.put("bad", bad);
        d.put("more_url", comments.length() == 0 ? "" : "http://m.travelsite.example/daodao/" + extra.getString("id") + ".html");
        d.put("comments", comments);
        return d;
    }

    static String percent(JSONObject daodao, String key) throws Exception {
        int all = daodao.getInt("allcount");
        return all == 0 ? "" : Math.round(100.0 * daodao.getInt(key) / all) + "%";
    }

    /** A photo drawn on request: /hotelphoto/<hotel id>/<n>.png, a colour per photo. */
    static Object photo(ApiServer.Request r) throws Exception {
        String[] parts = r.path.split("/");
        String name = parts[parts.length - 1].replace(".png", "");
        int n = Integer.parseInt(name);
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((parts[parts.length - 2].hashCode() % 7 + n) / 7f, 0.5f, 0.8f));
        g.fillRect(0, 0, 320, 200);
        g.setColor(Color.WHITE);
        g.fillRect(0, 160, 32 * n, 40);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return new ApiServer.Raw(bytes.toByteArray(), "image/png");
    }

    /** The hotel with this id from the hotel search data; 10006 with no id, 10001 for an unknown one. */
    static JSONObject hotel(String id) throws Exception {
        if (id == null || id.length() == 0) {
            throw new ApiServer.ApiError("10006", "hotelid");
        }
        for (JSONObject h : hotels()) {
            if (id.equals(h.optString("id"))) {
                return h;
            }
        }
        throw new ApiServer.ApiError("10001", "no hotel " + id);
    }

    static JSONObject extra(String id) throws Exception {
        JSONObject extra = data().getJSONObject("hotels").optJSONObject(id);
        if (extra == null) {
            throw new ApiServer.ApiError("10001", "no details for hotel " + id);
        }
        return extra.put("id", id);
    }

    static JSONObject data() throws Exception {
        return new JSONObject(ApiServer.data("hoteldetail.json"));
    }

    /** Every hotel object (one with an id and a position) in the hotel search data files. */
    static List<JSONObject> hotels() throws Exception {
        List<JSONObject> all = new ArrayList<JSONObject>();
        File[] files = new File("stubs/data").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.startsWith("hotel") && !name.startsWith("hoteldetail") && name.endsWith(".json")) {
                collect(new org.json.JSONTokener(ApiServer.data(name)).nextValue(), all);
            }
        }
        return all;
    }

    static void collect(Object node, List<JSONObject> into) throws Exception {
        if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                collect(((JSONArray) node).get(i), into);
            }
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            if (o.has("id") && o.has("la") && o.has("lo")) {
                into.add(o);
                return;
            }
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                collect(o.get(it.next()), into);
            }
        }
    }
}
