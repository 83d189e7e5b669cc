/*
 * Adds a small red dot to the framework title bar, hidden at first and toggled by
 * setHotPointVisibility, and labels the left and second right buttons.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavitia.core.view.KxTitleView;

/** The hotel home's title bar: the framework's, with the menu and call buttons and a red point on the menu. */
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
		// RelativeLayout parameters, so bar must be a RelativeLayout for these alignment rules to
		// apply.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// With size at 10 dp, the dot sits 40 dp from the left and 5 dp from the top. At density 2
		// that is a 20 px dot placed 80 px and 10 px in.
		lp.leftMargin = size * 4;
		lp.topMargin = size / 2;
		hotPoint.setVisibility(View.GONE);
		bar.addView(hotPoint, lp);
		leftButton.setText("菜单");
		rightButton2.setText("电话");
	}

	public void setHotPointVisibility(boolean visible) {
		hotPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
