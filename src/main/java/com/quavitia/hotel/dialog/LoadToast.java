/*
 * Overlays a loading view directly on an activity's window, where it takes no focus or touches and
 * keeps the screen on. mShowing records whether the caller wants the view shown. onPause removes
 * the view but leaves the flag set, so onResume adds it back, while show and cancel change the
 * flag. onPause and onResume must be called from the owning activity's matching lifecycle
 * callbacks.
 */
package com.quavitia.hotel.dialog;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.quavitia.hotel.R;

public class LoadToast {
	private View mContentView;
	private WindowManager mWindowManager;
	private LayoutInflater mLif;
	/**
	 * Stays true across a pause, which is how onResume knows to add the view again.
	 */
	private boolean mShowing;
	public LoadToast(Activity act) {
		mWindowManager = act.getWindowManager();
		mLif = LayoutInflater.from(act);
		mContentView = mLif.inflate(R.layout.load_toast, null);
		mShowing = false;
	}
	
	public void onResume() {
		if (mShowing && mContentView != null) {
			try {
				// onPause has removed it already; only a view still attached is removed first.
				if (mContentView.getParent() != null) {
					mWindowManager.removeView(mContentView);
				}
				// These are the same window parameters as in show, and the two copies must be kept
				// alike.
				LayoutParams mParams = new LayoutParams();
				mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
						LayoutParams.FLAG_NOT_TOUCHABLE |
						LayoutParams.FLAG_KEEP_SCREEN_ON;
				mParams.format = PixelFormat.TRANSLUCENT;
				mParams.windowAnimations = R.style.Animation_LoadToast;
				mWindowManager.addView(mContentView, mParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onPause() {
		if (mContentView != null && mShowing) {
			try {
				mWindowManager.removeView(mContentView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void show() {
		if (mContentView != null && !mShowing) {
			try {
				LayoutParams mParams = new LayoutParams();
				mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
						LayoutParams.FLAG_NOT_TOUCHABLE |
						LayoutParams.FLAG_KEEP_SCREEN_ON;
				mParams.format = PixelFormat.TRANSLUCENT;
				mParams.windowAnimations = R.style.Animation_LoadToast;
				mWindowManager.addView(mContentView, mParams);
				// Set only after addView succeeds, so a failed add leaves the toast marked hidden
				// and show can be tried again.
				mShowing = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void cancel() {
		if (mContentView != null && mShowing) {
			try {
				// While paused the view is off the window already.
				if (mContentView.getParent() != null) {
					mWindowManager.removeView(mContentView);
				}
				// Cleared even while paused, so a later onResume does not bring the view back.
				mShowing = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
