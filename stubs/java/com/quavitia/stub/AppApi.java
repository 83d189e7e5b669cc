/*
 * Stand-in API server (not the real one): the app-wide endpoints: the app-start report, the
 * default hotel phone, the push server's registrations, the banners' images and the sister apps'
 * package files (over https only).
 */
package com.quavitia.stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AppApi {
    /** The hotel service number handed to every device. */
    static final String HOTEL_PHONE = "4006001234";
    static final String[] APKS = { "download-h5-kxplane.apk", "download-h5-kxhuoche.apk",
            "download-h5-kuxuntravel.apk", "download-in-kxhuoche.apk", "download-in-kxplane.apk",
            "download-kxtravel.apk", "download-yiqiwan.apk" };

    static final List<String> starts = new ArrayList<String>();
    static final Set<String> registered = new HashSet<String>();

    static void register() {
        ApiServer.register("start", r -> {
            if (r.get("deviceid", "").isEmpty() || r.get("appname", "").isEmpty()) {
                throw new ApiServer.ApiError("10006", "参数错误");
            }
            synchronized (starts) {
                starts.add(r.get("appname") + "|" + r.get("deviceid") + "|" + r.get("token", ""));
            }
            return new JSONObject().put("time", System.currentTimeMillis() / 1000);
        });
        ApiServer.register("getHotelDefaultTelpone", r -> new JSONObject().put("tel", HOTEL_PHONE));
        ApiServer.register("pushcheckregister", r -> {
            synchronized (registered) {
                return new JSONObject().put("registered", registered.contains(pushKey(r)));
            }
        });
        ApiServer.register("pushregister", r -> {
            if (r.get("appuuid", "").isEmpty()) {
                throw new ApiServer.ApiError("10006", "参数错误");
            }
            synchronized (registered) {
                registered.add(pushKey(r));
            }
            return new JSONObject().put("registered", true);
        });
        ApiServer.register("bannerimage", r -> ApiServer.image(320, 100, r.path.hashCode() & 0x7f7f7f | 0x404040, "png"));
        for (String apk : APKS) {
            ApiServer.register(apk, r -> {
                if (!r.secure) {
                    throw new IllegalStateException("package files are served over https only");
                }
                // The body is a line of text sent under the Android package type, not a real
                // package archive, so an installer opening this download will not find an app in
                // it.
                return new ApiServer.Raw(("stand-in package " + apk).getBytes(StandardCharsets.UTF_8),
                        "application/vnd.android.package-archive");
            });
        }
    }

    private static String pushKey(ApiServer.Request r) {
        return r.get("appuuid", "") + "|" + r.get("appname", "") + "|" + r.get("appversion", "");
    }
}
