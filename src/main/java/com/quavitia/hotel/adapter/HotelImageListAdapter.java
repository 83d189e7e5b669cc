/*
 * Supplies one ImageView per HotelImage for a Gallery-style viewer. Each page is sized to a width
 * the screen sets and to the full height, and shows the photo's bitmap, or a placeholder, through
 * the shared showIcon. recycle() releases the bitmaps held on the items themselves.
 */
package com.quavitia.hotel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.HotelDetail;

/**
 * The photo viewer's pages: each hotel photo at the display's width, once its file is downloaded.
 */
public class HotelImageListAdapter extends HotelItemAdapter<HotelDetail.HotelImage> {

	/**
	 * MATCH_PARENT until setDisplayWidth supplies a pixel width. A new width applies only to pages
	 * built after the change.
	 */
	private int mDisplayWidth = ViewGroup.LayoutParams.MATCH_PARENT;

	public HotelImageListAdapter(TheApplication app) {
		super(app);
	}

	public void setDisplayWidth(int width) {
		mDisplayWidth = width;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView. Any other view is replaced by a
		// new one.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mApplication);
		view.setLayoutParams(new Gallery.LayoutParams(mDisplayWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		HotelDetail.HotelImage image = mItems.get(position);
		showIcon(mApplication, image, view, R.drawable.hotel_icon);
		return view;
	}

	/** Frees the photos' bitmaps when the viewer closes. */
	public void recycle() {
		for (HotelDetail.HotelImage image : mItems) {
			if (image.mIcon != null) {
				image.mIcon.recycle();
				// Clearing the reference means showIcon finds mIcon null and goes back through
				// loadIcon, rather than handing a recycled bitmap to a view.
				image.mIcon = null;
			}
		}
	}
}
