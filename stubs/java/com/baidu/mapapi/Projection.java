// Stand-in for the Baidu map SDK 1.x Projection: GeoPoint <-> screen pixels, linear in degrees from the map's centre and zoom.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
    private final MapView map;

    Projection(MapView map) {
        this.map = map;
    }

    /** Pixels per degree: 256 pixels span the whole 360 degrees at zoom 0, doubling with each level. */
    double pixelsPerDegree() {
        return 256.0 * Math.pow(2, map.zoom) / 360.0;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        double scale = pixelsPerDegree();
        out.x = (int) Math.round(map.getWidth() / 2.0
                + (point.getLongitudeE6() - map.center.getLongitudeE6()) / 1E6 * scale);
        out.y = (int) Math.round(map.getHeight() / 2.0
                - (point.getLatitudeE6() - map.center.getLatitudeE6()) / 1E6 * scale);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double scale = pixelsPerDegree();
        double lon = map.center.getLongitudeE6() / 1E6 + (x - map.getWidth() / 2.0) / scale;
        double lat = map.center.getLatitudeE6() / 1E6 - (y - map.getHeight() / 2.0) / scale;
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }
}
