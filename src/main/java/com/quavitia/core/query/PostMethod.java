/*
 * Opens a POST connection: the key-value parameters are added to the URL, then the main parameters
 * are form-encoded and written as the body.
 */
package com.quavitia.core.query;

import java.net.HttpURLConnection;
import java.util.HashMap;

/** A POST query: the key-value parameters go in the URL, the others in the form body. */
public class PostMethod extends BaseMethod {

	private HashMap<String, String> keyValueParams = new HashMap<String, String>();

	public void setKeyValueParams(HashMap<String, String> keyValueParams) {
		this.keyValueParams = keyValueParams;
	}

	@Override
	protected HttpURLConnection open() throws Exception {
		HttpURLConnection conn = connect(withQuery(getUrl(), keyValueParams));
		writeBody(conn, encode(getParams()));
		return conn;
	}
}
