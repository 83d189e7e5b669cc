/*
 * Marks a list of hotels on a Baidu MapView, draws each hotel's price over its pin, and shows a
 * popup whose button opens that hotel's details. The constructor builds one OverlayItem per hotel
 * in list order, so index i in onTap and createItem matches mItems entry i. It also picks the
 * price text size from the screen size. A pin tap fills the single popup, tags its button with the
 * Hotel and anchors the popup above the pin. The button then starts QueryHotelDetailsActivity with
 * that hotel and the HotelFilter.
 */
package com.quavitia.hotel.bean.ditu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import com.baidu.mapapi.Projection;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.activity.result.QueryHotelDetailsActivity;
import com.quavitia.hotel.activity.result.QueryHotelListResultActivity;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店标记覆盖物，显示价格并在点击时弹出酒店信息
 */
public class MyMapFlagOverlay extends ItemizedOverlay<OverlayItem> {

	private Drawable marker;
	private List<OverlayItem> mOverlayItems;
	private Projection projection;
	/**
	 * Passed as the output Point to the toPixels calls in draw and onTap, so they share this one
	 * buffer.
	 */
	private Point point;
	private TheApplication mApplication;
	private Activity mActivity;

	private View mPopView;
	private TextView mHotelName, mHotelAddress;
	private Button mGoButton;
	private List<Hotel> mItems;
	private MapView mMapView;
	private OverlayItem overlayItem;
	private int screenWidth, screenHeight;
	private Paint paintPrice;
	private HotelFilter mHotelFilter;

	public MyMapFlagOverlay(TheApplication mApp, Activity activity,
			MapView mapView, Drawable defaultMarker, List<Hotel> items,
			HotelFilter filter) {
		super(boundCenterBottom(defaultMarker));
		marker = defaultMarker;
		mApplication = mApp;
		mActivity = activity;
		mMapView = mapView;
		mItems = items;
		mHotelFilter = filter;

		mOverlayItems = new ArrayList<OverlayItem>();
		projection = mMapView.getProjection();
		point = new Point();

		screenWidth = Tools.getScreenWidth(mActivity);
		screenHeight = Tools.getScreenHeight(mActivity);

		// Unlike MapZoomTools, hotels whose coordinates are 0 still get a pin here.
		if (mItems != null && mItems.size() > 0) {
			for (int i = 0; i < mItems.size(); i++) {
				overlayItem = new OverlayItem(new GeoPoint(
						(int) (mItems.get(i).mLa * 1E6),
						(int) (mItems.get(i).mLo * 1E6)), null, null);
				mOverlayItems.add(overlayItem);
			}
		}
		populate();

		// 泡泡相关设置
		mPopView = LayoutInflater.from(mApplication).inflate(
				R.layout.map_flag_view, null);
		mGoButton = (Button) mPopView.findViewById(R.id.hotel_go_info);
		mHotelName = (TextView) mPopView.findViewById(R.id.map_hotel_name);
		mHotelAddress = (TextView) mPopView.findViewById(R.id.map_hotel_address);
		// A single listener serves every hotel; which one it opens comes from the tag set in
		// onTap.
		mGoButton.setOnClickListener(onClickListener);

		paintPrice = new Paint();
		paintPrice.setARGB(255, 255, 255, 255);
		// Sizes are banded by pixel size. 1080 x 1920 gets 35, 800 x 1280 fails the first test and
		// gets 30, 480 x 800 gets 20, and 320 x 480 falls through to 25.
		if (screenWidth > 720 && screenHeight > 1280) {
			paintPrice.setTextSize(35);
		} else if (screenWidth > 640 && screenHeight > 960) {
			paintPrice.setTextSize(30);
		} else if (screenWidth > 320 && screenWidth <= 640
				&& screenHeight <= 960 && screenHeight > 480) {
			paintPrice.setTextSize(20);
		} else {
			paintPrice.setTextSize(25);
		}
		paintPrice.setFakeBoldText(true);
		paintPrice.setAntiAlias(true);
	}

	@Override
	protected boolean onTap(int i) {

		// 填充数据，显示popView
		if (mItems != null && mItems.size() > 0) {
			Hotel mMapFlagOverlayItem = mItems.get(i);
			if (mMapFlagOverlayItem != null) {
				// Detached before being re-added so the popup is never attached twice.
				mMapView.removeView(mPopView);
				mPopView.setVisibility(View.GONE);

				mHotelName.setText(mMapFlagOverlayItem.mName);
				mHotelAddress.setText(mMapFlagOverlayItem.mHoteladdress);
				
				mGoButton.setTag(mMapFlagOverlayItem);

				Point mPoint = projection.toPixels(new GeoPoint(
						(int) (mMapFlagOverlayItem.mLa * 1E6),
						(int) (mMapFlagOverlayItem.mLo * 1E6)), point);
				GeoPoint geoPoint = projection.fromPixels(mPoint.x, mPoint.y
						- Tools.dp2px(mApplication, marker.getIntrinsicHeight()));
				MapView.LayoutParams screenLP = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						geoPoint, MapView.LayoutParams.BOTTOM_CENTER);
				mMapView.addView(mPopView, screenLP);
				mPopView.setVisibility(View.VISIBLE);
				mMapView.getController().animateTo(geoPoint);
			}
		}
		return super.onTap(i);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlayItems.get(i);
	}

	@Override
	public int size() {
		return mOverlayItems.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		if (mItems != null && mItems.size() > 0) {
			for (int i = 0; i < mItems.size(); i++) {
				Point point1 = projection.toPixels(
						new GeoPoint((int) (mItems.get(i).mLa * 1E6),
								(int) (mItems.get(i).mLo * 1E6)), point);
				if (!Tools.isEmpty(mItems.get(i).mPrice)) {
					// The price is placed a third of the scaled marker width left of the point and
					// half its scaled height above it, so it lands on the pin body.
					canvas.drawText(
							"￥" + mItems.get(i).mPrice,
							point1.x
									- Tools.dp2px(mApplication,
											marker.getIntrinsicWidth()) / 3,
							point1.y
									- Tools.dp2px(mApplication,
											marker.getIntrinsicHeight()) / 2,
							paintPrice);
				} else {
					canvas.drawText(
							"", point1.x
									- Tools.dp2px(mApplication,
											marker.getIntrinsicWidth()) / 3,
							point1.y
									- Tools.dp2px(mApplication,
											marker.getIntrinsicHeight()) / 2,
							paintPrice);
				}
			}
		}
		boundCenterBottom(marker);
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Any map tap hides the popup first. When the tap hits a pin, the superclass call leads to
		// onTap(int), which shows it again.
		mPopView.setVisibility(View.GONE);
		return super.onTap(p, mapView);
	}

	
	public void removePopView(){
		// Detaches the popup but leaves its visibility unchanged.
		mMapView.removeView(mPopView);
 	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Hotel mHotelListItemData = (Hotel) v.getTag();
			// A click before any pin was tapped finds no tag and does nothing.
			if (mHotelListItemData != null) {
				Intent i = new Intent(mApplication,
						QueryHotelDetailsActivity.class);
				i.putExtra(
						QueryHotelListResultActivity.HOTEL_ITEM,
						mHotelListItemData);
				i.putExtra(
						QueryHotelActivity.HOTELFILTER_SELECT,
						mHotelFilter);
				// The activity is started from the application context, not from an activity,
				// which Android only allows with this flag.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				mApplication.startActivity(i);
			}
		}
	};
}
