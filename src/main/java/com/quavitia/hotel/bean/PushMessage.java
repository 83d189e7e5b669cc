/*
 * Holds one push message with defaults for every field, derives a local image name from the image
 * URL, and loads a cached icon bitmap from the application's icons folder.
 */
package com.quavitia.hotel.bean;

import android.graphics.Bitmap;

import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.util.Tools;

public class PushMessage {
	public String id = "0";
	public String title = "开房神器";
	public String content = "开房神器";
	public String date = "2013-3-6";
	public String time = "14:03";
	private String imageUrl = "http://img.hotelapp.example/rads/tsz_300X200.jpg";
	public String detailUrl = "http://m.hotelapp.example/";
	public boolean unread = true;
	public int imageWidth = 800;
	public int imageHeight = 400;
	public Bitmap mIcon;
	
	private String mImageName;
	
	/**
	 * Needs at least two slash-separated parts and drops the last four characters of the final
	 * part, so ".../ab/pic.jpg" gives "pic"; otherwise both fields stay unchanged.
	 */
	public void setImage(String im) {
		if (!Tools.isEmpty(im)) {
			final String[] ps = im.split("/");
			if (ps != null && ps.length > 1) {
				final String name = ps[ps.length - 1];
				mImageName = name.substring(0, name.length() - 4);
				imageUrl = im;
			}
		}
	}
	
	public String getImageName() {
		return mImageName;
	}
	
	public String getImage() {
		return imageUrl;
	}

	/**
	 * An OutOfMemoryError leaves mIcon null, so a later call tries again.
	 */
	public void loadIcon(final TheApplication app) {
		if (mIcon == null && !Tools.isEmpty(mImageName)) {
			try {
				mIcon = Tools.loadImage(app.getIconsPath() + "/" + mImageName);
			} catch (OutOfMemoryError oom) {
			}
		}
	}
}
