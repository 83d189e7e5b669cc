package com.quavitia.hotel;

import com.quavitia.hotel.calendar.SclCalendarActivity;

/**
 * The hotel home's date picker: the date picker under the name the home opens, with the hotel
 * keys.
 */
public class HotelSelectDateActivity extends SclCalendarActivity {
}
