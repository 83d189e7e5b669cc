/*
 * ImageView that spins its image continuously around its centre, loading reloadhui.png from the
 * app assets as the default image. start builds one linear, endlessly repeating rotation from 0 to
 * 360 degrees lasting mDuration milliseconds per turn, and stop clears it. Every setter for the
 * image or duration stops the spin, so start must be called again afterwards.
 */
package com.quavitia.hotel.dialog;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class SclProgressBar extends ImageView {

	protected ImageView mImageView;
	
	public SclProgressBar(Context context) {
		super(context);
		
		setScaleType(ScaleType.FIT_CENTER);
		setBackgroundColor(Color.TRANSPARENT);
		setInitImage(context);
	}
	
	public SclProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.FIT_CENTER);
		setBackgroundColor(Color.TRANSPARENT);
		setInitImage(context);
	}
	
	/**
	 * A missing asset or an undecodable file leaves the image unset. The stream is closed once
	 * decoding has been tried.
	 */
	private void setInitImage(Context context){
		AssetManager am = context.getAssets();
		if (am != null) {
			InputStream is = null;
			try {
				is = am.open("reloadhui.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (is != null) {
				Bitmap bl = BitmapFactory.decodeStream(is);
				if (bl != null) {
					setImageBitmap(bl);
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public SclProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		setScaleType(ScaleType.FIT_CENTER);
		setBackgroundColor(Color.TRANSPARENT);
		setInitImage(context);
	}

	public void setRotateResourcesId(int id) {
		setImageResource(id);
		stop();
	}
	
	public void setRotateDrawable(Drawable d) {
		setImageDrawable(d);
		stop();
	}
	
	public void setRotateBitmap(Bitmap b) {
		setImageBitmap(b);
		stop();
	}
	
	/**
	 * The new duration is read only when start creates the animation, so setDuration(400) followed
	 * by start gives one turn every 400 ms.
	 */
	public void setDuration(long d) {
		mDuration = d;
		stop();
	}
	
	protected RotateAnimation mRotateAnimation = null;
	protected long mDuration = 800;
	
	public void start() {
		// A non-null animation means one is already running, so repeated start calls neither
		// restart nor speed up the spin.
		if (mRotateAnimation == null) {
			mRotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setInterpolator(new LinearInterpolator());
			mRotateAnimation.setRepeatCount(Animation.INFINITE);
			mRotateAnimation.setDuration(mDuration);
			// The turn begins from the first frame drawn, not from the time the animation object
			// is created.
			mRotateAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
			startAnimation(mRotateAnimation);
		}
	}

	public void stop() {
		if (mRotateAnimation != null) {
			clearAnimation();
			// Dropping the reference lets the next start build a fresh animation with the current
			// duration.
			mRotateAnimation = null;
		}
	}

}
