// Stand-in for Umeng analytics: events go to the log only; online config params come from a map that a run or test sets with setConfigParams (absent key: "").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, String> configParams = new HashMap<String, String>();

    /** Stand-in only: sets the online config param that getConfigParams answers for key (null removes it). */
    public static synchronized void setConfigParams(String key, String value) {
        if (value == null) {
            configParams.remove(key);
        } else {
            configParams.put(key, value);
        }
    }

    public static synchronized String getConfigParams(Context context, String key) {
        String value = configParams.get(key);
        return value != null ? value : "";
    }

    /**
     * Empty here, unlike Umeng, which fetches the online parameters from its server, so
     * getConfigParams answers only what setConfigParams stored.
     */
    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void onError(Context context) {
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void onEvent(Context context, String event, String label) {
        Log.d(TAG, "event " + event + " " + label);
    }

    public static void onEventBegin(Context context, String event) {
        Log.d(TAG, "begin " + event);
    }

    public static void onEventEnd(Context context, String event) {
        Log.d(TAG, "end " + event);
    }
}
