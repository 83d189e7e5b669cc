/*
 * Parameter set that adds a private city name to the base query fields, read and written through
 * its getter and setter.
 */
package com.quavitia.hotel.bean.query;

import android.content.Context;

public class QueryBrandsByCityParams extends BaseQueryParam {
	private String mCity;

	public QueryBrandsByCityParams(Context context) {
		super(context);
	}

	public String getmCity() {
		return mCity;
	}

	public void setmCity(String mCity) {
		this.mCity = mCity;
	}

}
