/*
 * Forces 16sp text whatever size is passed in, and changes the default arrive city to "不限" after
 * the parent has built its buttons.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The smaller cities input of the special fares, whose arrive city starts as "不限" (any).
 */
public class PlaneCitiesInputMiniView extends PlaneCitiesInputView {

	public PlaneCitiesInputMiniView(Context context) {
		super(context);
	}

	public PlaneCitiesInputMiniView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context, int textSize) {
		super.init(context, 16);
		setArrive("不限");
	}
}
