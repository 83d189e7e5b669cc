/*
 * Callbacks for a query's start, its end with a result, its cancellation, or an error message.
 */
package com.quavitia.hotel.bean.query;

import com.quavitia.hotel.bean.client.BaseQueryResult;

public interface QueryListener {

	public void onQueryStart();

	public void onQueryEnd(BaseQueryResult result);

	public void onQueryCanceled();

	public void onQueryError(String msg);

}
