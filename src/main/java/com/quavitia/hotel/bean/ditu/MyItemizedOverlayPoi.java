/*
 * Shows POI search results as pins on a Baidu MapView, with a popup giving the tapped POI's name
 * and address. The constructor turns each MKPoiInfo point into an OverlayItem in list order, so
 * item index i refers to mInfoList entry i. A single inflated popup serves all pins. A pin tap
 * detaches it, fills it, re-adds it just above that pin and pans there, and any map tap hides it
 * first.
 */
package com.quavitia.hotel.bean.ditu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.quavitia.hotel.R;
import com.quavitia.hotel.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class MyItemizedOverlayPoi extends ItemizedOverlay<OverlayItem > {

	private Context mContext;
	private ArrayList<MKPoiInfo> mInfoList;
	private Drawable marker;
	private List<OverlayItem > overlayItems;
	private OverlayItem  overlayItem;
	private MapView mBaiduMap;
	private Projection projection;
	private View mPopView;
	private Point point;
	
	private TextView  mHotelName,mHotelAddress;

	public MyItemizedOverlayPoi(Drawable defaultPin, Context context,ArrayList<MKPoiInfo> infoList,MapView baiduMap) {
		// boundCenterBottom puts the drawable's bottom center on each item's point, so the pin tip
		// marks the location.
		super(boundCenterBottom(defaultPin));
		this.mContext = context;
		this.marker = defaultPin;
		this.mInfoList = infoList;
		this.mBaiduMap = baiduMap;
		
		overlayItems = new ArrayList<OverlayItem >();
		projection = mBaiduMap.getProjection();
		point = new Point();
		
		if (mInfoList != null && mInfoList.size() > 0) {
			for (int i=0;i<mInfoList.size();i++) {
				overlayItem = new OverlayItem(mInfoList.get(i).pt, null, null);
				overlayItems.add(overlayItem);
			}
		}
		// populate runs only after overlayItems is filled, since it reads size and createItem.
		populate();

		// 泡泡相关设置
		mPopView = LayoutInflater.from(mContext).inflate(R.layout.map_flag_view,null);
		// The details button in the shared layout is hidden because this overlay has nothing to
		// open.
		mPopView.findViewById(R.id.hotel_go_info).setVisibility(View.GONE);
		mHotelName = (TextView) mPopView.findViewById(R.id.map_hotel_name);
		mHotelAddress = (TextView) mPopView.findViewById(R.id.map_hotel_address);
	}


	@Override
	protected OverlayItem  createItem(int arg0) {
		return overlayItems.get(arg0);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		mPopView.setVisibility(View.GONE);
		return super.onTap(p, mapView);
	}
	
	@Override
	protected boolean onTap(int i) {
		// Removing first keeps the one popup from being attached twice when pins are tapped in
		// turn.
		mBaiduMap.removeView(mPopView);
		mPopView.setVisibility(View.GONE);
		
		mHotelName.setText(mInfoList.get(i).name);
		mHotelAddress.setText(mInfoList.get(i).address);
		Point mPoint = projection.toPixels(mInfoList.get(i).pt, point);
		// Lifts the anchor by Tools.dp2px of the marker height. A pin at y 500 with an 80-pixel
		// result anchors at y 420.
		GeoPoint geoPoint = projection.fromPixels(mPoint.x,mPoint.y - Tools.dp2px(mContext, marker.getIntrinsicHeight()));
		MapView.LayoutParams 	screenLP = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT,geoPoint,MapView.LayoutParams.BOTTOM_CENTER);
		
		mBaiduMap.addView(mPopView,screenLP);
		mPopView.setVisibility(View.VISIBLE);
		mBaiduMap.getController().animateTo(geoPoint);
		
		return super.onTap(i);
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		
		boundCenterBottom(marker);

	}
	
	/**
	 * 移除popView
	 */
	public void removePopview(){
		mPopView.setVisibility(View.GONE);
		mBaiduMap.removeView(mPopView);
 	}

	

}
