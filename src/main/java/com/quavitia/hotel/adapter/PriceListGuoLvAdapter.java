/*
 * Behaves exactly as HotelPriceAdapter, with the same single checked choice.
 */
package com.quavitia.hotel.adapter;

import com.quavitia.hotel.TheApplication;

/**
 * The grade and facility pickers' list: choices with the chosen one checked, as the price list.
 */
public class PriceListGuoLvAdapter extends HotelPriceAdapter {

	public PriceListGuoLvAdapter(TheApplication app) {
		super(app);
	}
}
