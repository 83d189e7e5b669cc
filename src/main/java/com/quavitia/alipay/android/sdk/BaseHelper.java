/*
 * Writes debug-level log lines for the payment code.
 */
package com.quavitia.alipay.android.sdk;

import android.util.Log;

/**
 * Helpers for the Alipay payment code.
 */
public class BaseHelper {

    public static void log(String tag, String info) {
        Log.d(tag, info);
    }
}
