/*
 * Picks a map zoom level at which a set of hotels fits on screen. getSuitableZoom drops hotels
 * that lack coordinates and projects the rest to pixels to find the north-, south-, west- and
 * east-most hotels. It then steps the map's zoom down from 20 and returns the first level at which
 * those four span less than the given width and height, after passing them through
 * CoordTransformHelper.transCoordinate. The search changes the MapView's real zoom, and the
 * extremes are instance fields that each call resets.
 */
package com.quavitia.hotel.bean.ditu;

import android.content.Context;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;
import com.quavitia.hotel.bean.Hotel;

import java.util.ArrayList;
import java.util.List;

/**地图工具
 *
 */
public class MapZoomTools {

	/** 百度地图MapView*/
	private  MapView mMapView = null;
	/** 投影变换，用于将GeoPoint坐标换算成屏幕坐标*/
	private Projection mProjection = null;
	/** 酒店类、投影*/
	private Hotel mHotel;
	private Point mPoint;
	
	public MapZoomTools(Context mContext,MapView mMapView){
		this.mMapView = mMapView;
		// The projection is fetched once here and reused for every conversion in getSuitableZoom,
		// including after each setZoom.
		mProjection   = this.mMapView.getProjection();
	}
	
	/**四个极端的值，北 为本身的纬度 ，南，西，东为本身的经度*/
	private int maxX,maxY,minX,minY = 0;
	/**
	 * Screen y grows downward, so the largest y marks the southern hotel and feeds minLaIndex,
	 * while the smallest y feeds maxLaIndex.
	 */
	private int maxLaIndex,maxLoIndex,minLaIndex,minLoIndex = 0;
	private Hotel poleHotel[] = new Hotel[4];
	
	/**取屏幕宽高值和poi之间来比较*/
	public int  getSuitableZoom(List<Hotel> mHotels,int mScreenWidth,int mScreenHeight){
		// A null or empty list, or one without a placed hotel, returns this default of 15 without
		// touching the projection.
		int suitable = 15;
		// 如果没有poi，则就是用初始化的值15
		if (mHotels == null  || mHotels.size() <= 0) {
			return suitable;
		}
		
		// Hotels without a position (0) are left out, from a copy so the caller's list stays whole.
		mHotels = new ArrayList<Hotel>(mHotels);
		for (int i = 0; i < mHotels.size(); i++) {
			if (mHotels.get(i).mLa == 0 || mHotels.get(i).mLo == 0) {
				// The index steps back so the element that shifts into slot i after a removal is
				// also checked.
				mHotels.remove(i--);
			}
			
		}
		if (mHotels.size() <= 0) {
			return suitable;
		}
		
		// 获取第一个点
		mHotel = mHotels.get(0);
		// GeoPoint takes integer microdegrees, so 39.915 becomes 39915000.
		mPoint = mProjection.toPixels(new GeoPoint((int)(mHotel.mLa * 1E6), (int)(mHotel.mLo * 1E6)), null);
		
		// 初始化
		maxX = minX = mPoint.x;
		maxY = minY = mPoint.y;
		// With a single hotel, all four poles are that hotel, both spans are 0, and level 20 is
		// returned at once.
		maxLaIndex = maxLoIndex = minLaIndex = minLoIndex = 0;
		
		// 寻找四个角的点
		for (int i = 0; i < mHotels.size(); i++) {
			mHotel = mHotels.get(i);
			mPoint = mProjection.toPixels(new GeoPoint((int)(mHotel.mLa * 1E6), (int)(mHotel.mLo * 1E6)), null);

			// 找出经纬度最大或者最小的点，用于调整视野
			// 找出经纬度的最值
			if (maxX < mPoint.x) {
				maxX = mPoint.x;
				maxLoIndex = i;
			}
			if (maxY < mPoint.y) {
				maxY = mPoint.y;
				minLaIndex = i;
			}

			if (minX > mPoint.x) {
				minX = mPoint.x;
				minLoIndex = i;
			}

			if (minY > mPoint.y) {
				minY = mPoint.y;
				maxLaIndex = i;
			}
		}

		poleHotel[0] = mHotels.get(maxLaIndex);
		poleHotel[1] = mHotels.get(minLaIndex);

		poleHotel[2] = mHotels.get(minLoIndex);
		poleHotel[3] = mHotels.get(maxLoIndex);
		double[] location1 = null;
		double[] location2 = null;
		double[] location3 = null;
		double[] location4= null;
		if (poleHotel != null && poleHotel.length == 4
				&& poleHotel[0] != null && poleHotel[1] != null
				&& poleHotel[2] != null && poleHotel[3] != null) {
			// 从比例尺20往下逐级尝试，四个极点的跨度小于屏幕宽高时返回该级别
			for (int i = 20; i > 0; i--) {
				// Each try leaves its level set on the map, so a search that finds no fit leaves
				// the map at zoom 1.
				mMapView.getController().setZoom(i);
				// 百度地图的转换 下面
				 location1 = CoordTransformHelper.transCoordinate(
						poleHotel[0].mLa, poleHotel[0].mLo);
				 location2 = CoordTransformHelper.transCoordinate(
						poleHotel[1].mLa, poleHotel[1].mLo);
				 location3 = CoordTransformHelper.transCoordinate(
						poleHotel[2].mLa, poleHotel[2].mLo);
				location4 = CoordTransformHelper.transCoordinate(
						poleHotel[3].mLa, poleHotel[3].mLo);
				 Point pt = mProjection.toPixels(new GeoPoint(
								(int) (location1[0] * 1E6),
								(int) (location1[1] * 1E6)), null);
				 Point pb = mProjection.toPixels(new GeoPoint(
								(int) (location2[0] * 1E6),
								(int) (location2[1] * 1E6)), null);
				 Point pl = mProjection.toPixels(new GeoPoint(
								(int) (location3[0] * 1E6),
								(int) (location3[1] * 1E6)), null);
				 Point pr = mProjection.toPixels(new GeoPoint(
								(int) (location4[0] * 1E6),
								(int) (location4[1] * 1E6)), null);

				// 界面的高宽必须小于一定的值，不然地图将显示不全
				if (Math.abs(pt.y - pb.y) < mScreenHeight
						&& Math.abs(pl.x - pr.x) < mScreenWidth) {
					return i;
				}
			}
			suitable = 15;
		}
		return suitable;
	}
}
