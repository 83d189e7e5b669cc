/*
 * Pairs a picture URL, fixed at construction, with a file name that starts null and is set
 * afterwards through setImageName.
 */
package com.quavitia.hotel.bean;

/**
 * One picture of a splash cover and the file name it is saved under.
 */
public class CoverImageUrl {
	private String mImageUrl;
	private String imageName;

	public CoverImageUrl(String url) {
		mImageUrl = url;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setImageName(String name) {
		imageName = name;
	}

	public String getImageName() {
		return imageName;
	}
}
