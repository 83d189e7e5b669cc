// Stand-in for the Baidu map SDK 1.x MKPoiInfo: one place found near a point.
package com.baidu.mapapi;

public class MKPoiInfo {
    public String name;
    public String address;
    public GeoPoint pt;
}
