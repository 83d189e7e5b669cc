package com.quavitia.hotel;

/**
 * The older version's hotel home under its old name: the home itself, holding the keys the older
 * screens pass their extras under.
 */
public class QueryHotelActivity extends HotelMainActivity {
	/** The city searched (String) */
	public static final String CHECKIN_CITY = "checkin_city";
	/** The search's filter (HotelFilter) */
	public static final String HOTELFILTER_SELECT = "hotelfilter_select";
	/** A picker's title (String) */
	public static final String HEAD_TITLE = "head_title";
}
