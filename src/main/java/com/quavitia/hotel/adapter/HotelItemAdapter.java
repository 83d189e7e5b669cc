/*
 * Base for the list adapters. It holds the application object and a list of items, and answers
 * count and item lookups through items(), so a subclass can supply its items from elsewhere. It
 * also offers helpers to reuse or inflate a row and to show an item's icon. setItems replaces the
 * list and refreshes the list view; subclasses implement only getView.
 */
package com.quavitia.hotel.adapter;

import android.content.Context;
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
 * Rows of a list over the items the screen hands in (null shows none), or over those that
 * items() reads from a model; the subclass binds a row.
 */
public abstract class HotelItemAdapter<T> extends BaseAdapter {

	/**
	 * Taken from the context's application context, so the app's application object must be a
	 * TheApplication or this cast throws.
	 */
	protected final TheApplication mApplication;
	protected List<T> mItems = new ArrayList<T>();

	public HotelItemAdapter(Context context) {
		mApplication = (TheApplication) context.getApplicationContext();
	}

	public void setItems(List<T> items) {
		// The caller's list is kept by reference, not copied, so the caller's later changes to it
		// show up at the next refresh.
		mItems = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Count and lookup go through items(), which a subclass may override. Several subclasses'
		// getView methods read mItems directly instead.
		return items().size();
	}

	@Override
	public T getItem(int position) {
		return items().get(position);
	}

	protected List<T> items() {
		return mItems;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow an item across setItems.
		return position;
	}

	/** The row to bind: the recycled one, else a new one of the layout, in the screen's theme. */
	protected View row(View convertView, ViewGroup parent, int layout) {
		return convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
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
