/*
 * Holds what one call needs: subclasses supply the full URI, and callers set the Handler and
 * listener before connect reads them.
 */
package com.dalritec.libs.connection;

import android.os.Handler;

/** What one {@link SclBaseConnection} call needs: the address, and where to report. */
public abstract class SclBaseConnectionParams {
	private Handler mHandler;
	private SclConnectionListener mConnectionListener;

	public abstract String getFullUri();

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setConnectionListener(SclConnectionListener listener) {
		mConnectionListener = listener;
	}

	/**
	 * Package-private, so only the connection classes read these getters; both values stay null
	 * until they are set.
	 */
	Handler getHandler() {
		return mHandler;
	}

	SclConnectionListener getConnectionListener() {
		return mConnectionListener;
	}
}
