/*
 * Holds a query's action, URL and parameters, and runs it. execute asks the subclass's open() for
 * a ready connection, reads the whole reply as UTF-8 and wraps it in a QueryResult. The static
 * helpers give subclasses a connection with 15 s timeouts, a URL with an encoded query string, and
 * a form-encoded POST body.
 */
package com.quavitia.core.query;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** A query to the API server: an action that names it, a URL and its parameters. */
public abstract class BaseMethod {

	static final int TIMEOUT = 15 * 1000;

	private String action;
	private String url;
	private HashMap<String, String> params = new HashMap<String, String>();

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	/** Sends the query and waits for its answer; a failed one gives a result with no body. */
	public QueryResult execute() {
		HttpURLConnection conn = null;
		try {
			conn = open();
			// HttpURLConnection throws here for error statuses such as 404, so those replies reach
			// the catch and give a null body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return new QueryResult(this, bos.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new QueryResult(this, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	protected abstract HttpURLConnection open() throws Exception;

	protected static HttpURLConnection connect(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	protected static String withQuery(String url, Map<String, String> params) {
		String query = encode(params);
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	protected static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// HashMap order is unspecified, so the order of parameters can vary; a null value is
			// sent as an empty one.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				try {
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				} catch (java.io.UnsupportedEncodingException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Must run before the reply is read, since it sets the request method and writes the body.
	 */
	protected static void writeBody(HttpURLConnection conn, String body) throws Exception {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(body.getBytes("UTF-8"));
		os.close();
	}
}
