/*
 * Base for query parameter sets, holding paging offset and length, a handler, an append flag and a
 * listener, plus an app name read from resources once at construction.
 */
package com.quavitia.hotel.bean.query;

import android.content.Context;
import android.os.Handler;

import com.quavitia.hotel.R;

public abstract class BaseQueryParam {
	/** UrbanIndex接口数据偏移 */
	public int mOffset;
	/** UrbanIndex接口数据长度 */
	public int mLength;
	public Handler mHandler;
	public boolean mAppend;
	public QueryListener mQueryListener;
	
	private String mAppName;
	
	public BaseQueryParam(Context context) {
		mAppName = context.getString(R.string.app_name_auth);
	}
	
	public String getAppName() {
		return mAppName;
	}
}
