/*
 * Shows one marker at a picked point. It also adds a TextView to the MapView at the same point,
 * holding the address. The overlay owns that view until removePop takes it off.
 */
package com.quavitia.hotel.bean.ditu;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.quavitia.hotel.TheApplication;

/**
 * The mark of an address picked on the map (a long press): its marker, with the address in a
 * bubble above it until removePop.
 */
public class AddressMapOverlay extends ItemizedOverlay<OverlayItem> {
	private final OverlayItem item;
	private final MapView mapView;
	private TextView pop;

	public AddressMapOverlay(TheApplication app, MapView mapView, GeoPoint point, Drawable marker, String address) {
		// boundCenterBottom sets the marker's anchor at its bottom centre, so the tip sits on the
		// point.
		super(boundCenterBottom(marker));
		this.mapView = mapView;
		item = new OverlayItem(point, address, address);
		// populate reads the item back through size() and createItem, so item must be set before
		// this call.
		populate();
		pop = new TextView(app);
		pop.setText(address);
		pop.setTextColor(Color.parseColor("#333333"));
		pop.setBackgroundColor(Color.parseColor("#F0FFFFFF"));
		// The bottom padding adds the marker's height. The bubble is anchored at the same point by
		// BOTTOM_CENTER, so its text sits just above the marker: a 40 px marker gives 44 px of
		// bottom padding.
		pop.setPadding(8, 4, 8, 4 + marker.getIntrinsicHeight());
		mapView.addView(pop, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
	}

	@Override
	protected OverlayItem createItem(int i) {
		return item;
	}

	@Override
	public int size() {
		// The overlay always holds exactly the one item.
		return 1;
	}

	/** Takes the address bubble off the map. */
	public void removePop() {
		// A second call does nothing, because pop is null after the first.
		if (pop != null) {
			mapView.removeView(pop);
			pop = null;
		}
	}
}
