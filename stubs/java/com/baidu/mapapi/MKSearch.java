// Stand-in for the Baidu map SDK 1.x MKSearch: geocodes, reverse geocodes and nearby place searches come from Android's Geocoder; walking and driving routes are the straight line between the two points, with its straight-line distance; results go to the listener on the main thread (error 100 when nothing is found).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKSearch {
    /** The error code of a search that found nothing. */
    public static final int ERROR_RESULT_NOT_FOUND = 100;

    private static Geocoder geocoder;
    private static Context geocoderContext;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        if (manager == null) {
            return false;
        }
        this.context = manager.getContext();
        this.listener = listener;
        return true;
    }

    /**
     * Stand-in only: the one Geocoder all searches of this application use, so that a run or test
     * can give it results (Robolectric's ShadowGeocoder).
     */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    public void destory() {
        listener = null;
    }

    /** Finds the point of an address in a city; the answer is an MKAddrInfo of type MK_GEOCODE. */
    public int geocode(final String address, String city) {
        String name = city == null || address.contains(city) ? address : city + " " + address;
        geocoder(context).getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
            public void onGeocode(List<Address> addresses) {
                deliverAddress(addresses, MKAddrInfo.MK_GEOCODE, address);
            }

            public void onError(String message) {
                deliverAddress(null, MKAddrInfo.MK_GEOCODE, address);
            }
        });
        return 0;
    }

    /** Finds the address at a point; the answer is an MKAddrInfo of type MK_REVERSEGEOCODE. */
    public int reverseGeocode(GeoPoint point) {
        geocoder(context).getFromLocation(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, 1,
                new Geocoder.GeocodeListener() {
                    public void onGeocode(List<Address> addresses) {
                        deliverAddress(addresses, MKAddrInfo.MK_REVERSEGEOCODE, null);
                    }

                    public void onError(String message) {
                        deliverAddress(null, MKAddrInfo.MK_REVERSEGEOCODE, null);
                    }
                });
        return 0;
    }

    /** Places named by the key word within radius metres of the point. */
    public int poiSearchNearBy(String key, final GeoPoint center, final int radius) {
        geocoder(context).getFromLocationName(key, 20, new Geocoder.GeocodeListener() {
            public void onGeocode(List<Address> addresses) {
                final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
                for (Address a : addresses) {
                    if (!a.hasLatitude() || !a.hasLongitude()) {
                        continue;
                    }
                    GeoPoint pt = new GeoPoint((int) (a.getLatitude() * 1E6), (int) (a.getLongitude() * 1E6));
                    if (distance(center, pt) <= radius) {
                        MKPoiInfo poi = new MKPoiInfo();
                        poi.pt = pt;
                        poi.address = a.getAddressLine(0);
                        poi.name = a.getFeatureName() != null ? a.getFeatureName() : poi.address;
                        pois.add(poi);
                    }
                }
                post(new Runnable() {
                    public void run() {
                        listener.onGetPoiResult(pois.isEmpty() ? null : new MKPoiResult(pois), 0,
                                pois.isEmpty() ? ERROR_RESULT_NOT_FOUND : 0);
                    }
                });
            }

            public void onError(String message) {
                post(new Runnable() {
                    public void run() {
                        listener.onGetPoiResult(null, 0, ERROR_RESULT_NOT_FOUND);
                    }
                });
            }
        });
        return 0;
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        final MKRoute route = route(start, end);
        post(new Runnable() {
            public void run() {
                listener.onGetWalkingRouteResult(route == null ? null : new MKWalkingRouteResult(route),
                        route == null ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        final MKRoute route = route(start, end);
        post(new Runnable() {
            public void run() {
                listener.onGetDrivingRouteResult(route == null ? null : new MKDrivingRouteResult(route),
                        route == null ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }

    private static MKRoute route(MKPlanNode start, MKPlanNode end) {
        if (start == null || end == null || start.pt == null || end.pt == null) {
            return null;
        }
        return new MKRoute(start.pt, end.pt, (int) Math.round(distance(start.pt, end.pt)));
    }

    /** Great-circle distance in metres. */
    static double distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
        double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private void deliverAddress(List<Address> addresses, int type, String query) {
        MKAddrInfo info = null;
        if (addresses != null && !addresses.isEmpty()) {
            Address a = addresses.get(0);
            info = new MKAddrInfo();
            info.type = type;
            info.geoPt = new GeoPoint((int) (a.getLatitude() * 1E6), (int) (a.getLongitude() * 1E6));
            info.strAddr = a.getAddressLine(0) != null ? a.getAddressLine(0) : query != null ? query : "";
            String city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
            info.addressComponents.city = city != null ? city : "";
        }
        final MKAddrInfo result = info;
        post(new Runnable() {
            public void run() {
                listener.onGetAddrResult(result, result == null ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
    }

    /** Calls back on the main thread, unless the search was destroyed meanwhile. */
    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        });
    }
}
