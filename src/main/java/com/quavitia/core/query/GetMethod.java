/*
 * Opens a GET connection whose URL carries the parameters as an encoded query string.
 */
package com.quavitia.core.query;

import java.net.HttpURLConnection;

/** A GET query: the parameters go in the query string. */
public class GetMethod extends BaseMethod {

	@Override
	protected HttpURLConnection open() throws Exception {
		return connect(withQuery(getUrl(), getParams()));
	}
}
