/*
 * Describes one image to load from a local file, with a flag for the screen and a setter for the
 * result.
 */
package com.quavitia.core.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/** An image kept in a local file, loaded by KxActModel.startLoadImage. */
public interface KxImageBean {
	/** Told to the screen when the image is loaded. */
	String loadImageFlag();

	/** The full path of the local file. */
	String loadImageFile();

	void setImage(SoftReference<Bitmap> image);
}
