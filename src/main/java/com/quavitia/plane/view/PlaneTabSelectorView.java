/*
 * A horizontal strip split into two equal halves. Exactly one half is painted with the selection
 * colour and the other is cleared; the strip starts with the left half marked.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavitia.hotel.R;

/**
 * The bar under two tabs that marks the chosen one.
 */
public class PlaneTabSelectorView extends LinearLayout {
	private View left;
	private View right;

	public PlaneTabSelectorView(Context context) {
		super(context);
		init(context);
	}

	public PlaneTabSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		left = new View(context);
		right = new View(context);
		// Width 0 with weight 1 on both halves splits the strip evenly at any width.
		addView(left, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(right, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		showLeft();
	}

	public void showLeft() {
		left.setBackgroundColor(getResources().getColor(R.color.plane_tab_button_sele_color));
		// Colour 0 is fully transparent, so the cleared half shows what lies behind it.
		right.setBackgroundColor(0);
	}

	public void showRight() {
		left.setBackgroundColor(0);
		right.setBackgroundColor(getResources().getColor(R.color.plane_tab_button_sele_color));
	}
}
