/*
 * Checks, whenever the list stops scrolling, whether its last row is on screen, and if so reports
 * the end to the base class.
 */
package com.quavitia.hotel.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that loads its next page when scrolled to its last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		// AbsListView keeps a single scroll listener, so setting another on getRefreshableView()
		// replaces this one and stops the loading.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The count check matters: an empty list reports last visible position -1, which
				// equals count - 1 there.
				if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					onPulledPastEnd();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		return list;
	}
}
