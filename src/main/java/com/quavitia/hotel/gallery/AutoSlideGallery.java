/*
 * Replaces the fling with one directional key press, so each fling moves exactly one item.
 */
package com.quavitia.hotel.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery of full-width images that moves one image per fling, as paging does.
 */
public class AutoSlideGallery extends Gallery {

	public AutoSlideGallery(Context context) {
		super(context);
	}

	public AutoSlideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right shows the previous item, any other move shows the next; the
		// velocity is ignored.
		int key = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, null);
		// The inherited fling is never called, so no multi-item scroll happens.
		return true;
	}
}
