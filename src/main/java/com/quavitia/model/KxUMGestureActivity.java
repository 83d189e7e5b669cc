/*
 * Watches every touch for a rightward fling and answers it as a back press; all other touches go
 * through normal dispatch.
 */
package com.quavitia.model;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A counted screen that a fling from left to right closes, like its back button. */
public class KxUMGestureActivity extends KxUMActivity {

	private GestureDetector gestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector == null) {
			// Built on the first touch and reused after that.
			gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// More than 200 px to the right, under 100 px of vertical drift and faster
					// than 500 px/s; e1 can be null, so both events are checked.
					if (e1 != null && e2 != null && e2.getX() - e1.getX() > 200
							&& Math.abs(e2.getY() - e1.getY()) < 100 && velocityX > 500) {
						onBackPressed();
						return true;
					}
					return false;
				}
			});
		}
		// super's dispatch is skipped only for events the detector reports as handled.
		return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}
}
