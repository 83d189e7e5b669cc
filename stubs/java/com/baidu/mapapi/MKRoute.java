// Stand-in for the Baidu map SDK 1.x MKRoute: a straight line from start to end with its length in metres.
package com.baidu.mapapi;

public class MKRoute {
    private final GeoPoint start;
    private final GeoPoint end;
    private final int distance;

    MKRoute(GeoPoint start, GeoPoint end, int distance) {
        this.start = start;
        this.end = end;
        this.distance = distance;
    }

    GeoPoint getStart() {
        return start;
    }

    GeoPoint getEnd() {
        return end;
    }

    public int getDistance() {
        return distance;
    }
}
