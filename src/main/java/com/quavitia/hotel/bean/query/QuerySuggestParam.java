/*
 * Parameter set that adds a search keyword and a city name to the base query fields.
 */
package com.quavitia.hotel.bean.query;

import android.content.Context;

/** 外部搜索酒店联想提示的参数集 */
public class QuerySuggestParam extends BaseQueryParam {

	/** 搜索关键字 */
	public String mKey;

	/** 城市名字 */
	public String mCity;

	public QuerySuggestParam(Context context) {
		super(context);
	}
}
