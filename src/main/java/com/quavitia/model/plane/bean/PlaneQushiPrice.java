/*
 * A plain holder for one day of the date strip. The month is 1-based, and mPrice may be left
 * unset.
 */
package com.quavitia.model.plane.bean;

/**
 * One day of the date strip: the date (month 1-based), its label and the lowest price, if known.
 */
public class PlaneQushiPrice {
	public int year;
	public int month;
	public int day;
	public String mDate;
	public String mPrice;
}
