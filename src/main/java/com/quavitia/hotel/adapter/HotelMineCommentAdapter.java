/*
 * Binds each CommentContent in the list to a comment row showing the author with the score, the
 * date and the text. The adapter keeps no paging state of its own.
 */
package com.quavitia.hotel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.CommentContent;

/**
 * The app's own users' comments: author, score, date, text; pages are appended by the caller.
 */
public class HotelMineCommentAdapter extends HotelItemAdapter<CommentContent> {

	public HotelMineCommentAdapter(TheApplication app) {
		super(app);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(convertView, parent, R.layout.hotel_comment_mine_item);
		// With author "A" and score "4" the first line reads "A  4分".
		CommentContent c = mItems.get(position);
		((TextView) convertView.findViewById(R.id.comment_author_text)).setText(c.mAuthor + "  " + c.mScore + "分");
		((TextView) convertView.findViewById(R.id.comment_date_text)).setText(c.mDate);
		((TextView) convertView.findViewById(R.id.comment_content_text)).setText(c.mContent);
		return convertView;
	}
}
