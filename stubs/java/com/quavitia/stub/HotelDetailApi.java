/*
 * Stand-in API server (not the real one): a hotel's details, its comments and its photos.
 * The hotels themselves (id, name, address, position, price) come from the hotel search data
 * (stubs/data/hotels.json); rooms, offers, comments and photo titles per hotel id come from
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
        ApiServer.register("book", HotelDetailApi::bookPage);
        ApiServer.register("daodao", HotelDetailApi::daodaoPage);
    }

    /** A booking site's page for an offer (/book/<site>?hotelid=&room=&price=), as the booking web view opens it. */
    static Object bookPage(ApiServer.Request r) throws Exception {
        JSONObject site = data().getJSONObject("sites").getJSONObject(r.path.substring(r.path.lastIndexOf('/') + 1));
        JSONObject hotel = hotel(r.get("hotelid"));
        return html(site.getString("name") + " - 在线预订", "<h2>" + hotel.getString("name") + "</h2><p>房型 " + r.get("room")
                + "，￥" + r.get("price") + "/晚</p><p>预订电话 " + site.getString("tel") + "</p>");
    }

    /** The review site's page of a hotel's comments (/daodao/<hotel id>.html). */
    static Object daodaoPage(ApiServer.Request r) throws Exception {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
        JSONArray comments = extra(hotel(id)).getJSONArray("daodao");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.getJSONObject(i);
            body.append("<h3>").append(c.getString("title")).append(" (").append(c.getInt("score")).append("/5)</h3><p>")
                    .append(c.getString("content")).append(" —— ").append(c.getString("author")).append("</p>");
        }
        return html("酒店点评", body.toString());
    }

    static ApiServer.Raw html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        return new ApiServer.Raw(page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** {detail, recommend}: the hotel with its rooms for the stay asked, and popular hotels within 5 km. */
    static Object details(ApiServer.Request r) throws Exception {
        JSONObject hotel = hotel(r.get("hotelid"));
        JSONObject extra = extra(hotel);
        JSONObject data = data();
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
        String id = hotel.getString("id"), grade = hotel.getString("grade");
        JSONObject d = new JSONObject();
        d.put("id", id);
        d.put("encrypt_id", "h" + Integer.toHexString(id.hashCode()));
        d.put("name", hotel.getString("name"));
        d.put("address", hotel.getString("address"));
        d.put("landmark", hotel.optString("around"));
        d.put("la", hotel.getDouble("la"));
        d.put("lo", hotel.getDouble("lo"));
        d.put("lag", hotel.getDouble("la") - 0.006);
        d.put("log", hotel.getDouble("lo") - 0.0065);
        for (String k : new String[]{"open_time", "decoration", "description", "traffic"}) {
            d.put(k, extra.optString(k));
        }
        d.put("tiny_url", "http://m.travelsite.example/t/" + id);
        JSONArray facilities = hotel.optJSONArray("facilities");
        StringBuilder services = new StringBuilder();
        for (int i = 0; facilities != null && i < facilities.length(); i++) {
            JSONArray f = data.getJSONObject("facilities").optJSONArray(facilities.getString(i));
            if (f != null) {
                d.put(f.getString(0), "1");
                services.append(services.length() == 0 ? "" : "、").append(f.getString(1));
            }
        }
        d.put("services", services.toString());
        if (Integer.parseInt(grade) >= 3) {
            d.put("bigbedroom", "1");
        }
        JSONObject daodao = daodao(extra);
        d.put("daodao_score", daodao.getInt("allcount") == 0 ? "" : daodao.getDouble("score") + "分");
        d.put("comment_count", "" + (daodao.getInt("allcount") + extra.getJSONArray("mine").length()));
        d.put("good_percent", percent(daodao, "good"));
        d.put("moderate_percent", percent(daodao, "moderate"));
        d.put("bad_percent", percent(daodao, "bad"));
        JSONArray images = new JSONArray();
        JSONArray photos = data.getJSONObject("photos").getJSONArray(grade);
        for (int i = 0; i < photos.length(); i++) {
            images.put(new JSONObject().put("title", photos.getString(i)).put("url", PHOTO_URL + id + "_" + (i + 1) + ".png"));
        }
        d.put("images", images);
        JSONArray rooms = extra.has("rooms") ? extra.getJSONArray("rooms") : data.getJSONObject("rooms").getJSONArray(grade);
        d.put("rooms", rooms(hotel, rooms, extra.optJSONObject("full"), nights, data.getJSONObject("sites")));
        return new JSONObject().put("detail", d).put("recommend", nearby(hotel));
    }

    /** Each room's offers from the booking sites, cheapest first; a room full on a night of the stay can't be booked. */
    static JSONArray rooms(JSONObject hotel, JSONArray given, JSONObject full, List<String> nights, JSONObject sites) throws Exception {
        JSONArray rooms = new JSONArray();
        for (int i = 0; i < given.length(); i++) {
            JSONObject room = given.getJSONObject(i);
            JSONArray fullDays = full == null ? null : full.optJSONArray(room.getString("name"));
            boolean isFull = false;
            for (int j = 0; fullDays != null && j < fullDays.length(); j++) {
                isFull |= nights.contains(fullDays.getString(j));
            }
            List<JSONObject> otas = new ArrayList<JSONObject>();
            JSONObject offers = room.getJSONObject("offers");
            for (Iterator<String> it = offers.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject site = sites.getJSONObject(key);
                int price = hotel.getInt("price") + room.getInt("add") + offers.getInt(key);
                JSONObject o = new JSONObject();
                o.put("name", site.getString("name"));
                o.put("fangxing", room.getString("name"));
                o.put("price_now_day", "" + price);
                o.put("price_now_day_with_discount", "" + (price - site.getInt("discount")));
                o.put("ota_telephone", site.getString("tel"));
                o.put("bookinfo", room.getString("bookinfo"));
                o.put("prize", site.getString("prize"));
                o.put("book_state", isFull ? "0" : "1");
                o.put("book_url", site.getString("book_url") + "?hotelid=" + hotel.getString("id") + "&room=" + (i + 1)
                        + "&price=" + (price - site.getInt("discount")));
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

    /** Other hotels of the same city within 5 km, best rated first, at most five, as the hotel lists show them. */
    static JSONArray nearby(JSONObject hotel) throws Exception {
        JSONObject data = HotelApi.data();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject h : HotelApi.hotels(data, hotel.getString("city"))) {
            if (!h.getString("id").equals(hotel.getString("id"))
                    && HotelApi.distance(hotel.getDouble("la"), hotel.getDouble("lo"), h) <= 5000) {
                found.add(h);
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(b.optDouble("comment_score"), a.optDouble("comment_score")));
        JSONArray out = new JSONArray();
        for (JSONObject h : found.subList(0, Math.min(5, found.size()))) {
            h.put("comment_count", commentCount(h));
            out.put(HotelApi.row(h, data.getJSONObject("grades")));
        }
        return out;
    }

    /** {daodao: the site's rating counted from its comments, mine: one page (offset = page index) of the app's own comments}. */
    static Object comments(ApiServer.Request r) throws Exception {
        JSONObject extra = extra(hotel(r.get("hotelid")));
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

    /** The comments held for the hotel: the review site's and the app's own. */
    static int commentCount(JSONObject hotel) throws Exception {
        JSONObject extra = extra(hotel);
        return extra.getJSONArray("daodao").length() + extra.getJSONArray("mine").length();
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

    /** A photo drawn on request: /hotelphoto/<hotel id>_<n>.png, a colour per photo, a bar as long as n. */
    static Object photo(ApiServer.Request r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
        int n = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() % 7 + n) / 7f, 0.5f, 0.8f));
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
        for (JSONObject h : HotelApi.hotels(HotelApi.data(), null)) {
            if (id.equals(h.getString("id"))) {
                return h;
            }
        }
        throw new ApiServer.ApiError("10001", "no hotel " + id);
    }

    /** What this data set adds to a hotel (texts, comments, full rooms); no comments when it adds nothing. */
    static JSONObject extra(JSONObject hotel) throws Exception {
        JSONObject extra = data().getJSONObject("hotels").optJSONObject(hotel.getString("id"));
        extra = extra == null ? new JSONObject() : extra;
        for (String k : new String[]{"daodao", "mine"}) {
            if (!extra.has(k)) {
                extra.put(k, new JSONArray());
            }
        }
        return extra.put("id", hotel.getString("id"));
    }

    static JSONObject data() throws Exception {
        return new JSONObject(ApiServer.data("hoteldetail.json"));
    }
}
