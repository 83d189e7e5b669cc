/*
 * Stand-in API server (not the real one): the flight account, booking, order and payment
 * endpoints. Users, passengers, contacts and orders are kept in memory, seeded from
 * stubs/data/planeacct.json; passwords, SMS codes and image codes are checked; orders are priced
 * from the fares there. The server never reports an order paid by itself: only a test's own call
 * to markPaid does.
 */
package com.quavitia.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PlaneAccountApi {
    private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    /** What booking adds to an agent's offer: insurance, express fees, the agent's booking data. */
    private static JSONObject booking;
    private static final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    private static final Map<String, String> imageCodes = new HashMap<String, String>();
    /** The phone each device last proved with its codes: it may then see that phone's orders. */
    private static final Map<String, String> provenPhones = new HashMap<String, String>();
    private static final Random random = new Random();
    private static int orderNo = 1000;

    static synchronized void register() {
        try {
            load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void load() throws Exception {
        JSONObject data = new JSONObject(ApiServer.data("planeacct.json"));
        JSONArray us = data.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            users.put(us.getJSONObject(i).getString("uname"), us.getJSONObject(i));
        }
        booking = data.getJSONObject("booking");
        JSONArray os = data.getJSONArray("orders");
        for (int i = 0; i < os.length(); i++) {
            orders.put(os.getJSONObject(i).getString("orderid"), os.getJSONObject(i));
            orderNo = Math.max(orderNo, Integer.parseInt(os.getJSONObject(i).getString("orderid").substring(1)));
        }
        ApiServer.register("usercenterlogin", r -> login(r));
        ApiServer.register("usercenterregister", r -> registerUser(r));
        ApiServer.register("usercenterlogout", r -> {
            synchronized (PlaneAccountApi.class) {
                user(r);
                tokens.remove(r.get("token"));
                return new JSONObject();
            }
        });
        ApiServer.register("usercenterchangepassword", r -> changePassword(r));
        ApiServer.register("usercenterforgotpassword", r -> forgotPassword(r));
        ApiServer.register("getsmscode", r -> smsCode(r));
        ApiServer.register("getimagecode", r -> imageCode(r));
        ApiServer.register("getpassengers", r -> user(r).getJSONArray("passengers"));
        ApiServer.register("getcontacts", r -> user(r).getJSONArray("contacts"));
        ApiServer.register("passengeroperation", r -> operation(r, "passengers"));
        ApiServer.register("contactsoperation", r -> operation(r, "contacts"));
        ApiServer.register("getAlipayAccountInfo", r -> {
            throw new ApiServer.ApiError("40001", "没有支付宝授权");
        });
        ApiServer.register("checkflightprice", r -> checkPrice(r));
        ApiServer.register("commitorder", r -> commitOrder(r));
        ApiServer.register("getorderlist", r -> orderList(r));
        ApiServer.register("getorderdetail", r -> {
            synchronized (PlaneAccountApi.class) {
                JSONObject o = order(r);
                String uname = tokens.get(r.get("token", ""));
                if (!o.optString("uname").equals(uname == null ? "-" : uname) && !o.getJSONObject("contacts")
                        .optString("phonenum").equals(provenPhones.get(r.get("deviceid", "")))) {
                    throw new ApiServer.ApiError("20000", "请先登录");
                }
                return o;
            }
        });
        ApiServer.register("checkpayorder", r -> checkPayOrder(r));
        ApiServer.register("checkorderstatus", r -> {
            if (!"已支付".equals(order(r).getString("orderstatus"))) {
                throw new ApiServer.ApiError("30001", "订单尚未支付");
            }
            return new JSONObject().put("orderstatus", "已支付");
        });
        ApiServer.register("postpayresult", r -> {
            synchronized (PlaneAccountApi.class) {
                return order(r).put("payresult", r.get("result", ""));
            }
        });
        ApiServer.register("webpay", r -> new ApiServer.Raw(("<html><body><p>支付页（替身）：这里不能付款。</p>"
                + "</body></html>").getBytes("UTF-8"), "text/html; charset=utf-8"));
    }

    /** Test only: the payment of an order is confirmed, as the wallet would after paying. */
    public static synchronized void markPaid(String orderid) throws Exception {
        orders.get(orderid).put("orderstatus", "已支付");
    }

    /** Test only: the SMS code last sent to a phone, as the user reads it on the phone. */
    public static synchronized String sentSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Test only: the text of the image code last shown to a device, as the user reads it. */
    public static synchronized String shownImageCode(String deviceid) {
        return imageCodes.get(deviceid);
    }

    private static JSONObject session(String uname) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uname);
        return new JSONObject().put("token", token).put("uname", uname);
    }

    private static synchronized JSONObject login(ApiServer.Request r) throws Exception {
        JSONObject u = users.get(r.get("uname", ""));
        if (u == null || !u.getString("password").equals(r.get("password", ""))) {
            throw new ApiServer.ApiError("20001", "用户名或密码错误");
        }
        return session(u.getString("uname"));
    }

    private static synchronized JSONObject registerUser(ApiServer.Request r) throws Exception {
        String uname = r.get("uname", "");
        if (!uname.matches("1\\d{10}") || r.get("password", "").length() < 6) {
            throw new ApiServer.ApiError("20003", "请填写手机号码和至少6位的密码");
        }
        if (users.containsKey(uname)) {
            throw new ApiServer.ApiError("20002", "用户已存在");
        }
        users.put(uname, new JSONObject().put("uname", uname).put("password", r.get("password"))
                .put("passengers", new JSONArray()).put("contacts", new JSONArray()));
        return session(uname);
    }

    private static synchronized JSONObject changePassword(ApiServer.Request r) throws Exception {
        JSONObject u = user(r);
        if (!u.getString("password").equals(r.get("oldpassword", ""))) {
            throw new ApiServer.ApiError("20001", "原密码错误");
        }
        return newPassword(u, r.get("newpassword", ""));
    }

    private static synchronized JSONObject forgotPassword(ApiServer.Request r) throws Exception {
        JSONObject u = users.get(r.get("uname", ""));
        if (u == null) {
            throw new ApiServer.ApiError("20004", "用户不存在");
        }
        checkSmsCode(r.get("uname"), r.get("smscode", ""));
        return newPassword(u, r.get("newpassword", ""));
    }

    private static JSONObject newPassword(JSONObject u, String password) throws Exception {
        if (password.length() < 6) {
            throw new ApiServer.ApiError("20003", "新密码至少6位");
        }
        u.put("password", password);
        return new JSONObject().put("msg", "密码已修改");
    }

    private static synchronized JSONObject smsCode(ApiServer.Request r) throws Exception {
        String phone = r.get("phone", r.get("uname", ""));
        if (!phone.matches("1\\d{10}")) {
            throw new ApiServer.ApiError("20005", "请填写正确的手机号码");
        }
        // The code is only stored against the phone, and no SMS is sent even though the answer
        // says one was. Tests read the code through sentSmsCode.
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return new JSONObject().put("msg", "验证码已发送");
    }

    private static void checkSmsCode(String phone, String code) throws Exception {
        if (code.length() == 0 || !code.equals(smsCodes.get(phone))) {
            throw new ApiServer.ApiError("20006", "短信验证码错误");
        }
    }

    private static synchronized JSONObject imageCode(ApiServer.Request r) throws Exception {
        String code = String.format("%04d", random.nextInt(10000));
        imageCodes.put(r.get("deviceid", ""), code);
        return new JSONObject().put("image", Base64.getEncoder().encodeToString(png(code)));
    }

    /** The user of the request's token; refused without a valid one. */
    private static synchronized JSONObject user(ApiServer.Request r) throws Exception {
        String uname = tokens.get(r.get("token", ""));
        if (uname == null) {
            throw new ApiServer.ApiError("20000", "请先登录");
        }
        return users.get(uname);
    }

    /** Adds, updates or deletes one of the user's passengers or contacts (matched by id). */
    private static synchronized JSONObject operation(ApiServer.Request r, String key) throws Exception {
        JSONArray list = user(r).getJSONArray(key);
        JSONObject item = new JSONObject(r.get("content", "{}"));
        if (item.optString("name").trim().length() == 0) {
            throw new ApiServer.ApiError("20007", "请填写姓名");
        }
        if (!item.has("id")) {
            item.put("id", UUID.randomUUID().toString());
        }
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(item.getString("id"))) {
                list.remove(i);
                break;
            }
        }
        if (!"delete".equals(r.get("type"))) {
            list.put(item);
        }
        return item;
    }

    /**
     * The agent's offer (sign "fn_date_agent", as PlaneApi serves it) with what booking adds: the
     * insurance, and the express fee by the receiver's postcode.
     */
    private static JSONObject fare(String sign) throws Exception {
        JSONObject ota;
        try {
            ota = PlaneApi.otaDetail(sign == null ? "" : sign);
        } catch (ApiServer.ApiError e) {
            throw new ApiServer.ApiError("40002", "该航班报价已失效，请重新查询");
        }
        JSONObject f = PlaneApi.find(sign.split("_")[0]);
        JSONObject fare = new JSONObject(booking.toString()).put("sign", sign).put("fn", f.getString("fn"))
                .put("co", f.getString("co")).put("sairport", f.getString("sairport")).put("aairport", f.getString("aairport"))
                .put("date", sign.split("_")[1]).put("stime", f.getString("stime")).put("atime", f.getString("atime"))
                .put("otaname", ota.getString("ota")).put("tel", ota.getString("server"))
                .put("time", ota.getString("serverTime")).put("emertel", ota.getString("emerTel")).put("ei", ota.getString("pd"))
                .put("adultprice", ota.getInt("price")).put("adultnopackageprice", ota.getInt("nopackageprice"))
                .put("adultairportfee", ota.getInt("adultairportfee")).put("adultfueltax", ota.getInt("adultfueltax"))
                .put("childprice", ota.getInt("clildnopackageprice")).put("childnopackageprice", ota.getInt("clildnopackageprice"))
                .put("childfueltax", ota.getInt("childfueltax"));
        return fare;
    }

    private static JSONObject checkPrice(ApiServer.Request r) throws Exception {
        JSONObject f = fare(r.get("ota"));
        JSONObject flight = new JSONObject();
        for (String k : new String[]{"fn", "co", "sairport", "aairport", "stime", "atime", "date"}) {
            flight.put(k, f.get(k));
        }
        flight.put("coname", PlaneApi.lookup("airlines", "co", f.getString("co"), "shortname"))
                .put("sairportname", PlaneApi.lookup("airports", "code", f.getString("sairport"), "name"))
                .put("aairportname", PlaneApi.lookup("airports", "code", f.getString("aairport"), "name"));
        JSONObject price = new JSONObject();
        for (String k : new String[]{"adultprice", "adultnopackageprice", "adultairportfee", "adultfueltax",
                "childprice", "childnopackageprice", "childfueltax", "insuranceamount", "insurancetype"}) {
            price.put(k, f.getInt(k));
        }
        JSONObject staticdata = new JSONObject();
        for (String k : new String[]{"dm", "siteno", "otamode", "otaname", "tel", "time", "emertel", "ei",
                "postcodeprefix", "expressprice0", "expressprice1"}) {
            staticdata.put(k, f.get(k));
        }
        return new JSONObject().put("flight", flight).put("price", price).put("staticdata", staticdata)
                .put("sessid", f.getString("sign"));
    }

    /** Checks the form, prices it from the fare (never from the client's figures) and keeps it. */
    private static synchronized JSONObject commitOrder(ApiServer.Request r) throws Exception {
        JSONObject o = new JSONObject(r.get("content", "{}"));
        JSONObject f = fare(o.optString("sessid"));
        JSONArray ps = o.optJSONArray("passengers");
        boolean adult = false;
        int sum = 0;
        for (int i = 0; ps != null && i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            if (p.optString("name").trim().length() == 0 || p.optString("cardnum").trim().length() == 0) {
                throw new ApiServer.ApiError("50002", "请填写乘机人的姓名和证件号码");
            }
            boolean a = p.optInt("type") == 0;
            adult |= a;
            int n = p.optInt("selectinsurancecount");
            int ticket = a ? f.getInt(n > 0 ? "adultprice" : "adultnopackageprice")
                    : f.getInt(n > 0 ? "childprice" : "childnopackageprice");
            p.put("ticketprice", ticket).put("insuranceamount", f.getInt("insuranceamount")).put("insurancecount", n);
            sum += ticket + f.getInt("insuranceamount") * n
                    + (a ? f.getInt("adultairportfee") + f.getInt("adultfueltax") : f.getInt("childfueltax"));
        }
        if (!adult || ps.length() > 9) {
            throw new ApiServer.ApiError("50003", "最多只能选择9位乘机人，并且要有1位成人(12岁以上)");
        }
        JSONObject c = o.optJSONObject("contacts");
        if (c == null || c.optString("name").trim().length() == 0 || c.optString("phonenum").trim().length() == 0) {
            throw new ApiServer.ApiError("50004", "请选择联系人");
        }
        JSONObject rc = o.optJSONObject("receiver");
        if (rc != null && rc.optString("name").length() > 0 && rc.optString("addsheng").length() > 0) {
            int express = f.getInt(rc.optString("postcode").startsWith(f.getString("postcodeprefix"))
                    ? "expressprice0" : "expressprice1");
            rc.put("amount", express);
            sum += express;
        }
        String orderid = "P" + (++orderNo);
        String uname = tokens.get(r.get("token", ""));
        o.put("orderid", orderid).put("orderamount", sum).put("orderstatus", "等待支付")
                .put("uname", uname == null ? "" : uname)
                .put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("payurl", "partner%3D%22demo%22%26out_trade_no%3D%22" + orderid + "%22%26total_fee%3D%22" + sum + "%22")
                .put("webpayurl", "http://api.m.travelsite.example/webpay/" + orderid);
        orders.put(orderid, o);
        return o;
    }

    /** The user's orders, or with phone, SMS code and image code the orders of that contact phone. */
    private static synchronized JSONArray orderList(ApiServer.Request r) throws Exception {
        String phone = r.get("phone", "");
        String uname = null;
        if (phone.length() > 0) {
            checkSmsCode(phone, r.get("smscode", ""));
            String img = imageCodes.remove(r.get("deviceid", ""));
            if (img == null || !img.equals(r.get("imagecode", ""))) {
                throw new ApiServer.ApiError("20008", "图片验证码错误");
            }
            provenPhones.put(r.get("deviceid", ""), phone);
        } else {
            uname = user(r).getString("uname");
        }
        JSONArray list = new JSONArray();
        for (JSONObject o : orders.values()) {
            if (uname != null ? uname.equals(o.optString("uname"))
                    : phone.equals(o.getJSONObject("contacts").optString("phonenum"))) {
                JSONObject fl = o.getJSONObject("flight");
                list.put(new JSONObject().put("orderid", o.get("orderid")).put("depart", fl.optString("sairportname"))
                        .put("arrive", fl.optString("aairportname")).put("date", fl.optString("date"))
                        .put("fn", fl.optString("fn")).put("orderstatus", o.get("orderstatus"))
                        .put("orderamount", o.get("orderamount")).put("createtime", o.get("createtime")));
            }
        }
        return list;
    }

    private static synchronized JSONObject order(ApiServer.Request r) throws Exception {
        JSONObject o = orders.get(r.get("orderid", ""));
        if (o == null) {
            throw new ApiServer.ApiError("30003", "订单不存在");
        }
        return o;
    }

    private static synchronized JSONObject checkPayOrder(ApiServer.Request r) throws Exception {
        JSONObject o = order(r);
        if (!"等待支付".equals(o.getString("orderstatus"))) {
            throw new ApiServer.ApiError("30002", "订单" + o.getString("orderstatus") + "，不能支付");
        }
        return o;
    }

    /** A grey PNG with the code's digits drawn in a 3x5 pixel font, scaled 4 times. */
    static byte[] png(String code) throws IOException {
        String[] font = {"75557", "26227", "71747", "71717", "55711", "74717", "74757", "71111", "75757", "75717"};
        int s = 4, w = (code.length() * 4 + 1) * s, h = 7 * s;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cx = x / s - 1, cy = y / s - 1, ch = cx / 4, col = cx % 4;
                boolean on = cx >= 0 && ch < code.length() && col < 3 && cy >= 0 && cy < 5
                        && ((font[code.charAt(ch) - '0'].charAt(cy) - '0') >> (2 - col) & 1) == 1;
                image.getRaster().setSample(x, y, 0, on ? 0x20 : 0xDD);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
