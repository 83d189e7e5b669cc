// Stand-in for the Baidu map SDK 2.x GeoPoint: a point in integer microdegrees, as the 1.x stand-in's.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint extends com.baidu.mapapi.GeoPoint {

    public GeoPoint(int latitudeE6, int longitudeE6) {
        super(latitudeE6, longitudeE6);
    }
}
