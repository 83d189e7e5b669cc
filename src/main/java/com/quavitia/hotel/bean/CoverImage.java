/*
 * Unchanging holder of a cover's title, target URL and picture list. The list is raw-typed and
 * kept by reference, so the caller's changes to it show through.
 */
package com.quavitia.hotel.bean;

import java.util.List;

/**
 * A splash cover: title, the page it opens and its pictures (CoverImageUrl).
 */
public class CoverImage {
	private String mTitle;
	private String mMesUrl;
	@SuppressWarnings("rawtypes")
	private List mImageUrl;

	@SuppressWarnings("rawtypes")
	public CoverImage(String title, String mesUrl, List imageUrl) {
		mTitle = title;
		mMesUrl = mesUrl;
		mImageUrl = imageUrl;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmMesUrl() {
		return mMesUrl;
	}

	@SuppressWarnings("rawtypes")
	public List getmImageUrl() {
		return mImageUrl;
	}
}
