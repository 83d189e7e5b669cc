// Stand-in for the Baidu map SDK's BMapManager (1.x and 2.x): keeps the context for searches and location; no key check, no map engine.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context context;
    private MKLocationManager locationManager;

    public BMapManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The key and the general listener are not checked by the stand-in. */
    public boolean init(String key, Object generalListener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        if (locationManager != null) {
            locationManager.removeAll();
        }
        return true;
    }

    public void destroy() {
        stop();
    }

    public Context getContext() {
        return context;
    }

    public MKLocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = new MKLocationManager(context);
        }
        return locationManager;
    }
}
