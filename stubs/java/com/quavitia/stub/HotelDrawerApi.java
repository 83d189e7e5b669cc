/*
 * Stand-in API server (not the real one): the hotel drawer's endpoints. Hotel orders of a device
 * (list, details, cancel; each device starts with its own copy of the data set's orders), the
 * message centres with their read state, the older splash's covers and their images, the older
 * app config by version (a version below "force_below" must update) with its update package, and
 * the call log (pushLog). Data: stubs/data/hoteldrawer*.json.
 */
package com.quavitia.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HotelDrawerApi {

    private static JSONArray orders;
    /** Each device's orders, copied from the data set when the device first asks. */
    private static final Map<String, JSONArray> ordersByDevice = new HashMap<String, JSONArray>();
    private static JSONArray messages;
    private static JSONObject app;
    /** Message ids read, by device id ("" for the older list, which sends none). */
    private static final Map<String, Set<String>> read = new HashMap<String, Set<String>>();
    /** The call log entries taken by pushLog (POST), in order; GET lists them. */
    private static final List<JSONObject> callLog = new ArrayList<JSONObject>();

    static void register() {
        load();
        ApiServer.register("hotelorders", r -> {
            JSONArray mine = ordersOf(r.get("deviceid", ""));
            JSONArray out = new JSONArray();
            for (int i = 0; i < mine.length(); i++) {
                out.put(summary(mine.getJSONObject(i)));
            }
            return out;
        });
        ApiServer.register("hotelorderdetail", r -> order(r.get("orderid", ""), r.get("deviceid", "")));
        ApiServer.register("hotelordercancel", r -> {
            JSONObject o = order(r.get("orderid", ""), r.get("deviceid", ""));
            if ("已取消".equals(o.getString("status"))) {
                throw new ApiServer.ApiError("10002", "订单已取消过");
            }
            synchronized (HotelDrawerApi.class) {
                o.put("status", "已取消");
            }
            return summary(o);
        });
        ApiServer.register("messages", r -> messageList(r.get("deviceid", ""), false));
        ApiServer.register("readmessage", r -> {
            String id = r.get("id", "");
            if (find(messages, "id", id) == null) {
                throw new ApiServer.ApiError("10001", "没有这条消息");
            }
            readSet(r.get("deviceid", "")).add(id);
            return new JSONObject().put("id", id).put("unread", false);
        });
        ApiServer.register("getpushmessagelist", r -> messageList("", true));
        ApiServer.register("getCoverimage", r -> app.getJSONArray("covers"));
        ApiServer.register("coverimage", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            int n = Integer.parseInt(name.replaceAll("\\D", ""));
            return ApiServer.image(48, 80, n % 2 == 1 ? 0x2a7fd4 : 0xff9000, "jpg");
        });
        ApiServer.register("appconfig", r -> {
            JSONObject config = app.getJSONObject("appconfig");
            String version = version(r.path);
            JSONObject v = new JSONObject();
            v.put("force", version.length() > 0 && compare(version, config.getString("force_below")) < 0 ? 1 : 0);
            v.put("new_version_name", config.getString("latest"));
            v.put("new_version_title", config.getString("title"));
            v.put("new_version_log", config.getString("log"));
            v.put("download_url", config.getString("download_url"));
            return new JSONObject().put("version", v);
        });
        ApiServer.register("hotelapk", r -> {
            // The package is a run of bytes counting 0 to 255 and starting over, sized by
            // apk_size, with the Android package content type. A real APK is a ZIP archive that
            // begins with the bytes "PK", so a client that checks or installs this download should
            // fail.
            byte[] apk = new byte[app.getJSONObject("appconfig").getInt("apk_size")];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) i;
            }
            return new ApiServer.Raw(apk, "application/vnd.android.package-archive");
        });
        ApiServer.register("pushLog", r -> {
            synchronized (callLog) {
                if ("GET".equals(r.method)) {
                    return new JSONArray(callLog);
                }
                if (r.get("content") == null) {
                    throw new ApiServer.ApiError("10006", "参数错误");
                }
                JSONArray entries = new JSONArray(r.get("content"));
                for (int i = 0; i < entries.length(); i++) {
                    callLog.add(entries.getJSONObject(i).put("appname", r.get("appname", "")));
                }
                return new JSONObject().put("count", entries.length());
            }
        });
    }

    private static void load() {
        try {
            orders = new JSONArray(ApiServer.data("hoteldrawer_orders.json"));
            messages = new JSONArray(ApiServer.data("hoteldrawer_messages.json"));
            app = new JSONObject(ApiServer.data("hoteldrawer_app.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized JSONArray ordersOf(String deviceid) throws Exception {
        JSONArray mine = ordersByDevice.get(deviceid);
        if (mine == null) {
            mine = new JSONArray(orders.toString());
            ordersByDevice.put(deviceid, mine);
        }
        return mine;
    }

    private static JSONObject order(String id, String deviceid) throws Exception {
        JSONObject o = find(ordersOf(deviceid), "orderid", id);
        if (o == null) {
            throw new ApiServer.ApiError("10001", "没有这个订单");
        }
        return o;
    }

    private static JSONObject summary(JSONObject o) throws Exception {
        JSONObject s = new JSONObject();
        for (String key : new String[] {"orderid", "hotelname", "status", "checkintime", "checkouttime", "amount"}) {
            s.put(key, o.get(key));
        }
        return s;
    }

    private static synchronized Set<String> readSet(String deviceid) {
        Set<String> s = read.get(deviceid);
        if (s == null) {
            s = new HashSet<String>();
            read.put(deviceid, s);
        }
        return s;
    }

    /** The messages, newest first, each with its read state for the device. */
    private static JSONArray messageList(String deviceid, boolean withSize) throws Exception {
        Set<String> readIds = readSet(deviceid);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = new JSONObject(messages.getJSONObject(i).toString());
            m.put("unread", !readIds.contains(m.getString("id")));
            if (withSize) {
                m.put("image_width", 300).put("image_height", 200);
            }
            list.add(m);
        }
        list.sort((a, b) -> (b.optString("date") + b.optString("time")).compareTo(a.optString("date") + a.optString("time")));
        return new JSONArray(list);
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The app version from the older API's statistics path segment "name|version|os". */
    static String version(String path) throws Exception {
        for (String part : path.split("/")) {
            String p = URLDecoder.decode(part, "UTF-8");
            if (p.contains("|")) {
                return p.split("\\|")[1];
            }
        }
        return "";
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
