// Stand-in for the Baidu map SDK 1.x CoordinateConvert: the stand-ins keep every coordinate in one datum (Android's location and Geocoder give the points), so no datum shift is applied.
package com.baidu.mapapi;

import android.os.Bundle;

public class CoordinateConvert {
    public static Bundle fromWgs84ToBaidu(GeoPoint point) {
        return encode(point);
    }

    public static Bundle fromGcjToBaidu(GeoPoint point) {
        return encode(point);
    }

    public static GeoPoint bundleDecode(Bundle bundle) {
        return new GeoPoint(bundle.getInt("latE6"), bundle.getInt("lonE6"));
    }

    private static Bundle encode(GeoPoint point) {
        Bundle b = new Bundle();
        b.putInt("latE6", point.getLatitudeE6());
        b.putInt("lonE6", point.getLongitudeE6());
        return b;
    }
}
