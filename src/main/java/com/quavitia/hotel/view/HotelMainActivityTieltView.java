package com.quavitia.hotel.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavitia.core.view.KxTitleView;

/** The hotel home's title bar: the framework's title bar with a red point on its menu button. */
public class HotelMainActivityTieltView extends KxTitleView {

	private final View hotPoint;

	public HotelMainActivityTieltView(Context context) {
		this(context, null);
	}

	public HotelMainActivityTieltView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hotPoint = new View(context);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(0xffff0000);
		hotPoint.setBackgroundDrawable(dot);
		int size = (int) (10 * getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.leftMargin = size * 4;
		lp.topMargin = size / 2;
		hotPoint.setVisibility(View.GONE);
		addView(hotPoint, lp);
	}

	public void setHotPointVisibility(boolean visible) {
		hotPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
