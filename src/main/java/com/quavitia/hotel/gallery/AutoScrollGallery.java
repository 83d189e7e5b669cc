/*
 * Runs a self-rescheduling runnable on the view's own message queue. It is started when the view
 * is attached to a window and removed when it is detached, so it never runs off screen.
 */
package com.quavitia.hotel.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A gallery that moves on to its next picture every few seconds, back to the first after the
 * last, while it is on screen.
 */
@SuppressWarnings("deprecation")
public class AutoScrollGallery extends Gallery {
	/**
	 * Milliseconds between moves.
	 */
	static final long INTERVAL = 3000;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			// With one item or none there is nothing to move to, but the loop keeps rescheduling.
			if (count > 1) {
				// Wraps with modulo: with 5 items, position 4 moves to 0.
				setSelection((getSelectedItemPosition() + 1) % count, true);
			}
			// Re-posting itself keeps the loop alive until removeCallbacks stops it.
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollGallery(Context context) {
		super(context);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first ensures a repeated attach never runs two loops at once.
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
