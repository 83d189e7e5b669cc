/*
 * The fields a download job fills in: source URL, target folder and file name, timeout, and
 * whether progress is shown.
 */
package com.quavitia.core.download;

/** What to download and where to keep it. */
public interface KxDownloadBean {
	String url();

	String showDownloadTitle();

	boolean showDownloadProgress();

	/** True: a file already at path()/name() is taken as done. */
	boolean checkFileExists();

	/** Milliseconds; 0 takes the default. */
	long timeout();

	String name();

	String path();

	String downloadFlag();
}
