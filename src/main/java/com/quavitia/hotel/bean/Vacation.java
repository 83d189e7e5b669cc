/*
 * Holds a workday string, a holiday name and a date converted from text to epoch seconds.
 */
package com.quavitia.hotel.bean;

import android.annotation.SuppressLint;

import com.dalritec.libs.util.SclTools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class Vacation {
	private String workday;
	private String holidayName;
	private long date;
	private long timeStamp;
	
	public String getWorkday() {
		return workday;
	}

	public void setWorkday(String workday) {
		this.workday = workday;
	}

	public String getHolidayName() {
		return holidayName;
	}

	public void setHolidayName(String holidayName) {
		this.holidayName = holidayName;
	}

	public long getDate() {
		return date;
	}

	/**
	 * Parses yyyy-MM-dd in the default time zone and divides the milliseconds by 1000, so 86400000
	 * becomes 86400. An empty or unparseable string reuses the last parsed timestamp, or 0 if none
	 * has been parsed yet.
	 */
	public void setDate(String date) {
		if (!SclTools.isEmpty(date)) {
			final DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				timeStamp = df1.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		this.date = timeStamp / 1000;
	}
	
}
