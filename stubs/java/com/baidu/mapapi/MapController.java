// Stand-in for the Baidu map SDK 1.x MapController: sets the MapView's centre and zoom (no animation).
package com.baidu.mapapi;

public class MapController {
    private final MapView map;

    MapController(MapView map) {
        this.map = map;
    }

    public int setZoom(int zoom) {
        map.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
        map.changed();
        return map.zoom;
    }

    public void setCenter(GeoPoint point) {
        if (point != null) {
            map.center = point;
            map.changed();
        }
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
