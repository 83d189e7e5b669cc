/*
 * The route form: a PlaneCitiesInputView for the depart and arrive cities above a date button, in
 * one vertical column. Every city getter, setter and click listener is passed straight to the
 * cities view, so this class keeps no city state. The date lives only as the button's text, and
 * getDate parses that text back, so setDate must be given "y-M-d" for it to yield numbers.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The route tab of the flight status: depart and arrive cities with a swap, and the date.
 */
public class PlaneTabSearchInputView extends LinearLayout {
	private PlaneCitiesInputView cities;
	private Button date;

	public PlaneTabSearchInputView(Context context) {
		super(context);
		init(context);
	}

	public PlaneTabSearchInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		cities = new PlaneCitiesInputView(context);
		addView(cities, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		date = new Button(context);
		addView(date, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void show(boolean anim) {
		setVisibility(VISIBLE);
	}

	public void hide(boolean anim) {
		setVisibility(GONE);
	}

	public String getDepart() {
		return cities.getDepart();
	}

	public void setDepart(String city) {
		cities.setDepart(city);
	}

	public String getArrive() {
		return cities.getArrive();
	}

	public void setArrive(String city) {
		cities.setArrive(city);
	}

	/** Shows a date given as "y-M-d". */
	public void setDate(String date) {
		this.date.setText(date);
	}

	/** {year, month (0-based), day} of the date shown; zeros before one is set. */
	public int[] getDate() {
		// Uses the flight-number tab's parser: after setDate("2012-9-13") this returns {2012, 8,
		// 13}, while any text that '-' does not split into three numbers yields {0, 0, 0}, which
		// callers must treat as no date.
		return PlaneTabFnInputView.parseDate(date.getText().toString());
	}

	public void setSwapClickListener(OnClickListener l) {
		cities.setOnSwapClickListener(l);
	}

	public void setDateClickListener(OnClickListener l) {
		date.setOnClickListener(l);
	}

	public void setDepartClickListener(OnClickListener l) {
		cities.setDepartClickListener(l);
	}

	public void setArriveClickListener(OnClickListener l) {
		cities.setArriveClickListener(l);
	}
}
