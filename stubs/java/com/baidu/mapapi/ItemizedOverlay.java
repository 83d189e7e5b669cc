// Stand-in for the Baidu map SDK 1.x ItemizedOverlay: draws its marker at each item and turns a tap on a marker into onTap(index).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();
    private Item focus;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Bounds the drawable so that its bottom centre sits on the item's point. */
    protected static Drawable boundCenterBottom(Drawable d) {
        if (d != null) {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            d.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public void setFocus(Item item) {
        focus = item;
    }

    protected boolean onTap(int index) {
        return true;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || defaultMarker == null) {
            return;
        }
        Point p = new Point();
        for (Item item : items) {
            mapView.getProjection().toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }

    /** The topmost item whose marker holds the tapped point gets onTap(index). */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        if (defaultMarker == null) {
            return false;
        }
        Point tap = mapView.getProjection().toPixels(point, null);
        Point p = new Point();
        Rect bounds = defaultMarker.getBounds();
        for (int i = items.size() - 1; i >= 0; i--) {
            mapView.getProjection().toPixels(items.get(i).getPoint(), p);
            if (bounds.contains(tap.x - p.x, tap.y - p.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
