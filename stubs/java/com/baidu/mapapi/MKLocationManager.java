// Stand-in for the Baidu map SDK 1.x location manager: hands on Android's LocationManager fixes (the newest last known one at once, then updates) on the main thread.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    MKLocationManager(Context context) {
        this.context = context;
    }

    /** The newest last known location of any provider, or null. */
    public static Location lastKnownLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        return best;
    }

    /** Updates of every provider but the passive one, on the main thread, to an Android listener. */
    public static void requestUpdates(Context context, long minTime, android.location.LocationListener listener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue; // it only repeats the other providers' fixes
            }
            try {
                lm.requestLocationUpdates(provider, minTime, 0, listener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // provider unavailable or not permitted
            }
        }
    }

    public void requestLocationUpdates(final LocationListener listener) {
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        android.location.LocationListener androidListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        listeners.put(listener, androidListener);
        requestUpdates(context, 5000, androidListener);
        final Location last = lastKnownLocation(context);
        if (last != null) {
            handler.post(new Runnable() {
                public void run() {
                    if (listeners.containsKey(listener)) {
                        listener.onLocationChanged(last);
                    }
                }
            });
        }
    }

    public void removeUpdates(LocationListener listener) {
        android.location.LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(androidListener);
        }
    }

    void removeAll() {
        for (LocationListener l : new java.util.ArrayList<LocationListener>(listeners.keySet())) {
            removeUpdates(l);
        }
    }
}
