/*
 * Stops the horizontal scroll from taking a touch that starts near the left edge while it is
 * scrolled fully left. That touch then goes to the child views beneath it.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The hotel home's left drawer: a horizontal scroll of the menu and the main content. A drag that
 * starts on the open menu, within the no-response width, does not scroll it.
 */
public class HotelDrawerScrollView extends HorizontalScrollView {

	public interface OnDrawerListener {
		void onDrawer(int scrollx, int scrolly);
	}

	private int noResponseWidth;

	public HotelDrawerScrollView(Context context) {
		super(context);
	}

	public HotelDrawerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoResponseWidth(int width) {
		noResponseWidth = width;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Scroll 0 is the left end. With the default width of 0, no touch is held back.
		if (getScrollX() == 0 && ev.getX() < noResponseWidth) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
