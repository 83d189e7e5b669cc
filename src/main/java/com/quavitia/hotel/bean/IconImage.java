/*
 * Holds one downloadable icon: setImage derives the saved file name from the URL, and loadIcon
 * later reads that file from the app's icons folder into mIcon. loadIcon depends on setImage
 * having run first, because it reads nothing when no name is set.
 */
package com.quavitia.hotel.bean;

import android.graphics.Bitmap;

import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.util.Tools;

/**
 * A picture downloaded into the icons folder: its URL, the file name it is saved under and the
 * bitmap once loaded (transient, so that Gson keeps only the URL and the name).
 */
public class IconImage {
	public String mImage;
	public String mImageName;
	public transient Bitmap mIcon;

	/** The image URL; its name is the last path segment without the extension. */
	public void setImage(String url) {
		// An empty URL, or one without a slash, leaves both fields as they were.
		if (!Tools.isEmpty(url) && url.contains("/")) {
			mImage = url;
			String name = url.substring(url.lastIndexOf('/') + 1);
			mImageName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		}
	}

	public String getImage() {
		return mImage;
	}

	public String getImageName() {
		return mImageName;
	}

	/** Loads the downloaded icon once from the icons folder. */
	public void loadIcon(TheApplication app) {
		// A loaded icon is never read again, and an icon with no name is never looked up.
		if (mIcon == null && !Tools.isEmpty(mImageName)) {
			try {
				// An OutOfMemoryError leaves mIcon null, so a later call tries the load again.
				mIcon = Tools.loadImage(app.getIconsPath() + "/" + mImageName);
			} catch (OutOfMemoryError oom) {
			}
		}
	}
}
