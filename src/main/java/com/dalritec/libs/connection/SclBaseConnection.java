/*
 * Runs one server call off the UI thread and reports its progress to a listener through the
 * params' Handler. connect starts a thread that posts onQueryStart, calls the subclass's operator,
 * and then posts onQueryEnd with its result or onQueryError with the text of a thrown
 * RuntimeException. Subclasses read httpParams to get their client's timeouts.
 */
package com.dalritec.libs.connection;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One call to a server: {@link #connect} runs {@link #operator} on a new thread and reports to
 * the params' listener through the params' Handler: onQueryStart, then onQueryEnd with the
 * result (null when the operator gave none), or onQueryError when the operator threw.
 */
public abstract class SclBaseConnection {
	protected HttpParams httpParams;

	public SclBaseConnection() {
		// Both timeouts are 15000 ms, so a client built from httpParams gives up on a silent
		// server after 15 seconds.
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
	}

	protected abstract SclBaseConnectionResult operator(SclBaseConnectionParams params);

	public void connect(final SclBaseConnectionParams params) {
		final SclConnectionListener listener = params.getConnectionListener();
		new Thread(new Runnable() {
			@Override
			public void run() {
				report(params, new Runnable() {
					@Override
					public void run() {
						listener.onQueryStart();
					}
				});
				try {
					// All three callbacks go to the same Handler in order, so onQueryStart always
					// runs before the end or error callback.
					final SclBaseConnectionResult result = operator(params);
					report(params, new Runnable() {
						@Override
						public void run() {
							listener.onQueryEnd(result);
						}
					});
				} catch (final RuntimeException e) {
					report(params, new Runnable() {
						@Override
						public void run() {
							listener.onQueryError(e.toString());
						}
					});
				}
			}
		}, "SclBaseConnection").start();
	}

	/**
	 * Without a listener nothing is posted. With a listener, the params' Handler must be set, or
	 * post throws NullPointerException on this worker thread.
	 */
	private void report(SclBaseConnectionParams params, Runnable callback) {
		if (params.getConnectionListener() != null) {
			params.getHandler().post(callback);
		}
	}
}
