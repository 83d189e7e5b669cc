/*
 * Keeps the two dates a button shows and counts the nights between them by calendar day, ignoring
 * the time of day.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Calendar;

/** The check-in and check-out dates on one button, e.g. "入住 12月17日 - 离开 12月18日". */
public class HotelCheckInoutButton extends Button {

	private Calendar checkIn;
	private Calendar checkOut;

	public HotelCheckInoutButton(Context context) {
		super(context);
	}

	public HotelCheckInoutButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheckDate(Calendar in, Calendar out) {
		checkIn = in;
		checkOut = out;
		// With either date null the fields still change, but the label keeps its old text.
		if (in != null && out != null) {
			// Calendar.MONTH counts from 0, hence the +1.
			setText(String.format("入住 %d月%d日 - 离开 %d月%d日", in.get(Calendar.MONTH) + 1,
					in.get(Calendar.DAY_OF_MONTH), out.get(Calendar.MONTH) + 1, out.get(Calendar.DAY_OF_MONTH)));
		}
	}

	/** The nights between check-in and check-out. */
	public int getDaySub() {
		if (checkIn == null || checkOut == null) {
			return 0;
		}
		// Check-in at 23:00 on the 17th and check-out at 08:00 on the 18th gives 1 night, where
		// the raw millisecond difference would round to 0. The result is negative when check-out
		// comes first.
		return (int) (dayNumber(checkOut) - dayNumber(checkIn));
	}

	/** The calendar day as a count of days, whatever its time of day and daylight saving. */
	private static long dayNumber(Calendar c) {
		Calendar u = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		u.clear();
		u.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Midnight UTC divides exactly by a day's milliseconds, because UTC has no daylight saving
		// shifts.
		return u.getTimeInMillis() / (24L * 60 * 60 * 1000);
	}
}
