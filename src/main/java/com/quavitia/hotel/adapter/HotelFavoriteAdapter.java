package com.quavitia.hotel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.Hotel;
import com.dalritec.libs.util.SclTools;

import java.util.ArrayList;
import java.util.List;

/**
 * A row per saved hotel, in stored order: icon, name, grade, score and comments, address.
 */
public class HotelFavoriteAdapter extends BaseAdapter {

	private final TheApplication mApplication;
	private List<Hotel> mItems = new ArrayList<Hotel>();

	public HotelFavoriteAdapter(TheApplication app) {
		mApplication = app;
	}

	public void setItems(List<Hotel> items) {
		mItems = items == null ? new ArrayList<Hotel>() : items;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mApplication).inflate(R.layout.hotel_favorite_item, parent, false);
		}
		Hotel hotel = mItems.get(position);
		hotel.loadIcon(mApplication);
		ImageView icon = (ImageView) convertView.findViewById(R.id.favorite_hotel_icon);
		if (hotel.mIcon != null) {
			icon.setImageBitmap(hotel.mIcon);
		} else {
			icon.setImageResource(R.drawable.hotel_icon);
		}
		((TextView) convertView.findViewById(R.id.favorite_hotel_name)).setText(hotel.mName);
		((TextView) convertView.findViewById(R.id.favorite_hotel_grade)).setText(hotel.mGradeDesctiption);
		String score = SclTools.isEmpty(hotel.mCommentScore) ? "" : hotel.mCommentScore;
		String comments = SclTools.isEmpty(hotel.mCommentAmount) ? "" : "  " + hotel.mCommentAmount + "条评论";
		((TextView) convertView.findViewById(R.id.favorite_hotel_score)).setText(score + comments);
		((TextView) convertView.findViewById(R.id.favorite_hotel_address)).setText(hotel.mHoteladdress);
		TextView price = (TextView) convertView.findViewById(R.id.favorite_hotel_price);
		price.setText(SclTools.isEmpty(hotel.mPrice) ? "" : "￥" + hotel.mPrice + "起");
		return convertView;
	}
}
