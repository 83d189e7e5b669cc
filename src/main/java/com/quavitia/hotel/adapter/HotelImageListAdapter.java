package com.quavitia.hotel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.HotelDetail;

import java.util.ArrayList;

/**
 * The photo viewer's pages: each hotel photo at the display's width, once its file is downloaded.
 */
public class HotelImageListAdapter extends BaseAdapter {

	private final TheApplication mApplication;
	private ArrayList<HotelDetail.HotelImage> mItems = new ArrayList<HotelDetail.HotelImage>();
	private int mDisplayWidth = ViewGroup.LayoutParams.MATCH_PARENT;

	public HotelImageListAdapter(TheApplication app) {
		mApplication = app;
	}

	public void setItems(ArrayList<HotelDetail.HotelImage> items) {
		mItems = items == null ? new ArrayList<HotelDetail.HotelImage>() : items;
		notifyDataSetChanged();
	}

	public void setDidplayWidth(int width) {
		mDisplayWidth = width;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mApplication);
		view.setLayoutParams(new Gallery.LayoutParams(mDisplayWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		HotelDetail.HotelImage image = mItems.get(position);
		image.loadIcon(mApplication);
		if (image.mIcon != null) {
			view.setImageBitmap(image.mIcon);
		} else {
			view.setImageResource(R.drawable.hotel_icon);
		}
		return view;
	}

	/** Frees the photos' bitmaps when the viewer closes. */
	public void recyle() {
		for (HotelDetail.HotelImage image : mItems) {
			if (image.mIcon != null) {
				image.mIcon.recycle();
				image.mIcon = null;
			}
		}
	}
}
