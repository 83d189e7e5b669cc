/*
 * Binds one favourites row for each Hotel in the adapter's list. It reuses or inflates the row
 * through the base class's row(), then fills in the icon, name, grade, score with comment count,
 * address and starting price. An empty score, count or price shows as blank text, without its
 * label or the text around it.
 */
package com.quavitia.hotel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.Hotel;
import com.dalritec.libs.util.SclTools;

/**
 * A row per saved hotel, in stored order: icon, name, grade, score and comments, address.
 */
public class HotelFavoriteAdapter extends HotelItemAdapter<Hotel> {

	public HotelFavoriteAdapter(TheApplication app) {
		super(app);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(convertView, parent, R.layout.hotel_favorite_item);
		Hotel hotel = mItems.get(position);
		// showIcon may load the icon during this call, and shows the hotel_icon placeholder until
		// a bitmap exists.
		showIcon(mApplication, hotel, (ImageView) convertView.findViewById(R.id.favorite_hotel_icon), R.drawable.hotel_icon);
		((TextView) convertView.findViewById(R.id.favorite_hotel_name)).setText(hotel.mName);
		((TextView) convertView.findViewById(R.id.favorite_hotel_grade)).setText(hotel.mGradeDesctiption);
		String score = SclTools.isEmpty(hotel.mCommentScore) ? "" : hotel.mCommentScore;
		// With score "4.5" and count "120" the line reads "4.5  120条评论". With no count only the
		// score shows, and with neither the line is empty.
		String comments = SclTools.isEmpty(hotel.mCommentAmount) ? "" : "  " + hotel.mCommentAmount + "条评论";
		((TextView) convertView.findViewById(R.id.favorite_hotel_score)).setText(score + comments);
		((TextView) convertView.findViewById(R.id.favorite_hotel_address)).setText(hotel.mHoteladdress);
		TextView price = (TextView) convertView.findViewById(R.id.favorite_hotel_price);
		price.setText(SclTools.isEmpty(hotel.mPrice) ? "" : "￥" + hotel.mPrice + "起");
		return convertView;
	}
}
