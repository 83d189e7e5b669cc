// Stand-in for the Baidu location SDK's LocationClient: while started, hands Android LocationManager fixes (the newest last known one on requestLocation, then updates of any provider) to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.MKLocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** The access key is not checked by the stand-in. */
    public void setAK(String key) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        // A scan span under 1000, including the unset 0, becomes a 1000 ms interval of repeated
        // updates here; the Baidu client instead takes a span under 1000 as a request for a single
        // fix.
        MKLocationManager.requestUpdates(context, Math.max(option.scanSpan, 1000), updates);
    }

    public void stop() {
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }

    /** Answers with the newest last known location; 0 when asked, 1 when not started, 6 when no fix is known yet (one comes with the next update). */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        final Location last = MKLocationManager.lastKnownLocation(context);
        if (last == null) {
            return 6;
        }
        handler.post(new Runnable() {
            public void run() {
                deliver(last);
            }
        });
        return 0;
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude());
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(bd);
        }
    }
}
