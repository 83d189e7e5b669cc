/*
 * Describes one request and receives its outcome. Subclasses implement the three callbacks, which
 * the connection calls on mHandler's thread with the task, so a caller can tell requests apart by
 * flag.
 */
package com.dalritec.libs.connection.v2;

import android.os.Handler;

/**
 * One request for a {@link SclConnection}: the method, the query string ("a=1&b=2", values as
 * plain text, or null), the URL and the Handler through which the callbacks are delivered.
 */
public abstract class Request {
	/**
	 * These fields are package-private so the connection can read them directly, and final so they
	 * cannot change once the request is queued.
	 */
	final RequestMethod mMethod;
	final String mParams;
	final String mUrl;
	final Handler mHandler;

	public Request(RequestMethod method, String params, String url, Handler handler) {
		mMethod = method;
		mParams = params;
		mUrl = url;
		mHandler = handler;
	}

	public abstract void onRequestStarted(SclConnection.RequestTask rt);

	public abstract void onRequestSuccessful(SclConnection.RequestTask rt, String result);

	public abstract void onRequestError(SclConnection.RequestTask rt, String error);
}
