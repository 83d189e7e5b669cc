/*
 * Binds each review to one row through the shared item adapter: the title, a rating bar set from
 * the score text, the author and date joined by two spaces, then the body.
 */
package com.quavitia.hotel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.CommentContent;

/**
 * The travel review site's comments: title, stars, author and date, text.
 */
public class HotelDaodaoCommentAdapter extends HotelItemAdapter<CommentContent> {

	public HotelDaodaoCommentAdapter(TheApplication app) {
		super(app);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(convertView, parent, R.layout.hotel_comment_daodao_item);
		// The score is parsed with Float.parseFloat for the stars, so it must be numeric text such
		// as "4.5", or parseFloat throws.
		CommentContent c = mItems.get(position);
		((TextView) convertView.findViewById(R.id.comment_title_text)).setText(c.mTitle);
		((RatingBar) convertView.findViewById(R.id.comment_rating)).setRating(Float.parseFloat(c.mScore));
		((TextView) convertView.findViewById(R.id.comment_author_text)).setText(c.mAuthor + "  " + c.mDate);
		((TextView) convertView.findViewById(R.id.comment_content_text)).setText(c.mContent);
		return convertView;
	}
}
