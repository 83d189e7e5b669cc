/*
 * The callbacks that a connection delivers through the params' Handler, so they run on that
 * Handler's thread.
 */
package com.dalritec.libs.connection;

/** What a {@link SclBaseConnection} reports, through the params' Handler. */
public interface SclConnectionListener {
	void onQueryStart();

	void onQueryEnd(SclBaseConnectionResult result);

	void onQueryError(String error);

	void onQueryCanceled();
}
