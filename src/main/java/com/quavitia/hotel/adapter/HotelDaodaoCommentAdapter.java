package com.quavitia.hotel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.CommentContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The travel review site's comments: title, stars, author and date, text.
 */
public class HotelDaodaoCommentAdapter extends BaseAdapter {

	private final TheApplication mApplication;
	private List<CommentContent> mItems = new ArrayList<CommentContent>();

	public HotelDaodaoCommentAdapter(TheApplication app) {
		mApplication = app;
	}

	public void setItems(List<CommentContent> items) {
		mItems = items == null ? new ArrayList<CommentContent>() : items;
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
			convertView = LayoutInflater.from(mApplication).inflate(R.layout.hotel_comment_daodao_item, parent, false);
		}
		CommentContent c = mItems.get(position);
		((TextView) convertView.findViewById(R.id.comment_title_text)).setText(c.mTitle);
		((RatingBar) convertView.findViewById(R.id.comment_rating)).setRating(Float.parseFloat(c.mScore));
		((TextView) convertView.findViewById(R.id.comment_author_text)).setText(c.mAuthor + "  " + c.mDate);
		((TextView) convertView.findViewById(R.id.comment_content_text)).setText(c.mContent);
		return convertView;
	}
}
