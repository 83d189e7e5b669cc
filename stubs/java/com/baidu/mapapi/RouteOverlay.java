// Stand-in for the Baidu map SDK 1.x RouteOverlay: draws the route as a straight line between its ends.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class RouteOverlay extends Overlay {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
        paint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
        paint.setStrokeWidth(6);
    }

    public void setData(MKRoute route) {
        this.route = route;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (route == null || shadow) {
            return;
        }
        Point a = mapView.getProjection().toPixels(route.getStart(), null);
        Point b = mapView.getProjection().toPixels(route.getEnd(), null);
        canvas.drawLine(a.x, a.y, b.x, b.y, paint);
    }
}
