package com.quavitia.hotel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.IconImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a hotel screen's list over the items the screen hands in (null shows none); the
 * subclass binds a row.
 */
public abstract class HotelItemAdapter<T> extends BaseAdapter {

	protected final TheApplication mApplication;
	protected List<T> mItems = new ArrayList<T>();

	public HotelItemAdapter(TheApplication app) {
		mApplication = app;
	}

	public void setItems(List<T> items) {
		mItems = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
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

	/** The row to bind: the recycled one, else a new one of the layout. */
	protected View row(View convertView, ViewGroup parent, int layout) {
		return convertView != null ? convertView
				: LayoutInflater.from(mApplication).inflate(layout, parent, false);
	}

	/** Shows the item's downloaded icon, loading it once, or the placeholder while there is none. */
	static void showIcon(TheApplication app, IconImage image, ImageView view, int placeholder) {
		image.loadIcon(app);
		if (image.mIcon != null) {
			view.setImageBitmap(image.mIcon);
		} else {
			view.setImageResource(placeholder);
		}
	}
}
