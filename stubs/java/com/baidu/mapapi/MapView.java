// Stand-in for the Baidu map SDK 1.x MapView: no map tiles (a plain background); keeps centre, zoom and overlays, draws the overlays, places child views at their GeoPoints, pans on drag and hands taps to the overlays.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    static final int MIN_ZOOM = 3;
    static final int MAX_ZOOM = 19;
    private static final int BACKGROUND = Color.rgb(0xE9, 0xE5, 0xDC);

    /** Beijing, the map's centre until the app sets one. */
    GeoPoint center = new GeoPoint(39915000, 116404000);
    int zoom = 12;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * Does nothing in this stub, so no zoom buttons appear, unlike the SDK's MapView, which shows
     * them when this is called with true.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public void setDrawOverlayWhenZooming(boolean on) {
    }

    void changed() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drags and taps are handled here, and any extra finger is ignored, so
        // there is no pinch zoom as on the SDK's map.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                dragging = true;
            }
            if (dragging) {
                GeoPoint from = projection.fromPixels((int) lastX, (int) lastY);
                GeoPoint to = projection.fromPixels((int) event.getX(), (int) event.getY());
                controller.setCenter(new GeoPoint(
                        center.getLatitudeE6() - (to.getLatitudeE6() - from.getLatitudeE6()),
                        center.getLongitudeE6() - (to.getLongitudeE6() - from.getLongitudeE6())));
                lastX = event.getX();
                lastY = event.getY();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                GeoPoint tapped = projection.fromPixels((int) event.getX(), (int) event.getY());
                List<Overlay> list = new ArrayList<Overlay>(overlays);
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).onTap(tapped, this)) {
                        break;
                    }
                }
                invalidate();
            }
            return true;
        default:
            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** A child with a GeoPoint is laid out by its alignment at that point; one without, at the top left. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point p = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int x = 0, y = 0;
            if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
                LayoutParams lp = (LayoutParams) params;
                projection.toPixels(lp.point, p);
                x = p.x;
                y = p.y;
                if ((lp.alignment & LayoutParams.CENTER_HORIZONTAL) != 0) {
                    x -= w / 2;
                }
                if ((lp.alignment & LayoutParams.BOTTOM) != 0) {
                    y -= h;
                }
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_CENTER);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int CENTER_HORIZONTAL = 1;
        public static final int BOTTOM = 80;
        public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;

        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
