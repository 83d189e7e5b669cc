/*
 * Shows hotel search results, copying the given hotels into its own list on setItems and
 * remembering whether the list is sorted by praise rate. A set of turned positions records which
 * rows show the address instead of the surrounding area. notifyView toggles a position, and the
 * set is emptied whenever the list is replaced or cleared. Distance appears only in the nearby
 * list (FLAG_AROUND), and only when the search was not at a point picked on the map.
 */
package com.quavitia.hotel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.util.Tools;

import java.util.HashSet;
import java.util.List;

/**
 * The rows of a hotel result list: icon, name, grade, score (or praise rate when sorted by it),
 * place, price and, in the nearby list, the distance. A sideways swipe on a row (notifyView)
 * turns it to show the address.
 */
public class HotelListAdapter extends HotelItemAdapter<Hotel> {
	/**
	 * Compared with the flag given at construction to decide whether rows may show a distance.
	 */
	public static final String FLAG_AROUND = "hotel_around";

	private final String flagFrom;
	/**
	 * Stores positions, not hotels, so it has to be emptied whenever the items change, as setItems
	 * and clear do.
	 */
	private final HashSet<Integer> turned = new HashSet<Integer>();
	private boolean sortedByPraise;
	private boolean location;

	public HotelListAdapter(TheApplication app, Activity act, String flagFrom) {
		super(act);
		this.flagFrom = flagFrom;
	}

	/**
	 * Refills the existing list instead of adopting the caller's list. It also resets the turned
	 * rows and the picked-point flag, so setLocation(true) has to come after setItems to take
	 * effect.
	 */
	public void setItems(List<Hotel> hotels, boolean sortedByPraise, HotelFilter filter) {
		mItems.clear();
		if (hotels != null) {
			mItems.addAll(hotels);
		}
		this.sortedByPraise = sortedByPraise;
		turned.clear();
		location = false;
		notifyDataSetChanged();
	}

	/** The list came from a search at a point picked on the map: its distances are not from here. */
	public void setLocation(boolean location) {
		this.location = location;
		notifyDataSetChanged();
	}

	/** Turns a row between its place and its address. */
	public void notifyView(int position) {
		if (position >= 0 && position < mItems.size()) {
			// remove returns false when the position was not turned, and then the position is
			// added. A second swipe on the same row therefore turns it back.
			if (!turned.remove(position)) {
				turned.add(position);
			}
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mItems.clear();
		turned.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = row(convertView, parent, R.layout.hotel_list_item);
		Hotel h = mItems.get(position);
		((TextView) v.findViewById(R.id.hotel_item_name)).setText(h.mName);
		((TextView) v.findViewById(R.id.hotel_item_grade)).setText(h.mGradeDesctiption);
		((TextView) v.findViewById(R.id.hotel_item_score)).setText(sortedByPraise
				? "好评率 " + h.mPraiseRate : h.mCommentScore + "分 / " + h.mCommentAmount + "条点评");
		((TextView) v.findViewById(R.id.hotel_item_place)).setText(turned.contains(position)
				? h.mHoteladdress : h.mAround);
		((TextView) v.findViewById(R.id.hotel_item_price)).setText("￥" + h.mPrice + "起");
		TextView distance = (TextView) v.findViewById(R.id.hotel_item_distance);
		// Example: with flagFrom equal to FLAG_AROUND, location false and mDistance "850", the
		// view is visible. An empty mDistance, a picked-point search or any other list hides it.
		boolean showDistance = FLAG_AROUND.equals(flagFrom) && !location && !Tools.isEmpty(h.mDistance);
		distance.setVisibility(showDistance ? View.VISIBLE : View.GONE);
		if (showDistance) {
			int m = Integer.parseInt(h.mDistance);
			// Under 1000 the metres show as a whole number, such as "850米". From 1000 up they are
			// divided into kilometres with one decimal, so 1234 becomes "1.2公里". A non-numeric
			// distance makes parseInt throw NumberFormatException.
			distance.setText(m < 1000 ? m + "米" : String.format("%.1f公里", m / 1000f));
		}
		showIcon(mApplication, h, (ImageView) v.findViewById(R.id.hotel_item_icon), R.drawable.hotel_icon_default);
		return v;
	}
}
