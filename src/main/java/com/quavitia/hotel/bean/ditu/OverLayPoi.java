/*
 * Shows a single hotel pin with a popup giving the hotel's name and address, plus a button that
 * runs a caller-supplied Runnable. The popup is added to the MapView once in the constructor,
 * hidden and with no position. Each pin tap fills it, moves it above the pin with updateViewLayout
 * and centers the map there. Map taps and removePop only hide it, so it stays attached for the
 * next tap.
 */
package com.quavitia.hotel.bean.ditu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.quavitia.hotel.R;
import com.quavitia.hotel.bean.HotelDetail;
import com.quavitia.hotel.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class OverLayPoi extends ItemizedOverlay<OverlayItem > {

	private Context mContext;
	private Drawable marker;
	private List<OverlayItem > mGeoList;
	private View mPopView;
	private MapView mMapView;
	private HotelDetail mHotelDetail;
	
	private TextView  mHotelName,mHotelAddress;
	private Button mGoButton;

	/**
	 * run may be null, in which case the button does nothing.
	 */
	public OverLayPoi(MapView mapView,Drawable defaultPin, Context context,GeoPoint geoPoint,HotelDetail detail,final Runnable run) {
		super(boundCenterBottom(defaultPin));
		mContext = context;
		mMapView = mapView;
		mHotelDetail = detail;
		marker = defaultPin;
		mGeoList = new ArrayList<OverlayItem >();
		

		//泡泡相关设置
		mPopView = LayoutInflater.from(mContext).inflate(R.layout.map_flag_view,null);
		mGoButton = (Button) mPopView.findViewById(R.id.hotel_go_info);
		mHotelName = (TextView) mPopView.findViewById(R.id.map_hotel_name);
		mHotelAddress = (TextView) mPopView.findViewById(R.id.map_hotel_address);
		mGoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (run != null) run.run();
			}
		});
		
		mGeoList.add(new OverlayItem(geoPoint,null, null));
		// The point is null because the anchor is only known on tap, when updateViewLayout
		// supplies it.
		MapView.LayoutParams 	screenLP = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.BOTTOM_CENTER);
		mapView.addView(mPopView,screenLP);
		mPopView.setVisibility(View.GONE);
		// populate follows adding the one item, since it reads size and createItem.
		populate();
	}
	@Override
	protected OverlayItem createItem(int arg0) {
		return mGeoList.get(arg0);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}
	
	
	@Override
	protected boolean onTap(int i) {
		// Without a HotelDetail, a tap shows nothing but is still consumed.
		if (mHotelDetail != null) {
			mHotelName.setText(mHotelDetail.mName);
			mHotelAddress.setText(mHotelDetail.mAddress);
			setFocus(mGeoList.get(i));
			GeoPoint pt = mGeoList.get(i).getPoint();
			Point p = mMapView.getProjection().toPixels(pt, null);
			pt = mMapView.getProjection().fromPixels(p.x, p.y - Tools.dp2px(mContext, marker.getIntrinsicHeight()));
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.BOTTOM_CENTER));
			mPopView.setVisibility(View.VISIBLE);
			// setCenter jumps straight to the point instead of animating.
			mMapView.getController().setCenter(pt);
		}
		// Returning true marks every pin tap as handled.
		return true;
	}

	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);

	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		mPopView.setVisibility(View.GONE);
		return super.onTap(p, mapView);
	}

	
	/**
	 * 隐藏popView
	 */
	public void removePop(){
		mPopView.setVisibility(View.GONE);
 	}
	
}
