/*
 * A button holding a date, shown as year, month, day and the weekday from Tools.getWeekString. It
 * starts at tomorrow, and taps go to the listener set from outside.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavitia.apps.Tools;

import java.util.Calendar;

/**
 * The departure date of a search, shown as "2014年5月1日 周四"; a tap opens the date picker.
 * Starts at tomorrow.
 */
public class PlaneDateInputView extends Button {
	private Calendar date;

	public PlaneDateInputView(Context context) {
		super(context);
		init();
	}

	public PlaneDateInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		setDate(c);
	}

	public void setDateClickListener(OnClickListener l) {
		setOnClickListener(l);
	}

	public void setDate(Calendar cal) {
		if (cal == null) {
			return;
		}
		// Cloning keeps later changes to the caller's Calendar from moving this date, and a null
		// argument keeps the previous date. MONTH is 0-based, so 4 is shown as 5月.
		date = (Calendar) cal.clone();
		setText(String.format("%d年%d月%d日 %s", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH), Tools.getWeekString(date.get(Calendar.DAY_OF_WEEK))));
	}

	/** {year, month (0-based), day}. */
	public int[] getDate() {
		// The 0-based month can go straight back into Calendar.set.
		return new int[] { date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH) };
	}
}
