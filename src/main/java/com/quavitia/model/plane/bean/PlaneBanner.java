/*
 * A banner that serves both as the download job for its image and as the source the image loader
 * reads. Both roles share one key, "PlaneBanner." plus the image URL, and one file, the MD5 of the
 * URL under the image path. A finished download is therefore the very file the loader opens.
 * setImagePath must be called before any file is looked up.
 */
package com.quavitia.model.plane.bean;

import android.graphics.Bitmap;

import com.quavitia.apps.Tools;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.imageloader.KxImageBean;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * One banner of the online config: a title, an image (downloaded to the image path and loaded
 * from there) and the page it opens.
 */
public class PlaneBanner implements KxImageBean, KxDownloadBean {
	private String title;
	private String imageUrl;
	private String detailUrl;
	private String adId;
	private String imagePath;
	/**
	 * Held softly, so the bitmap may be cleared under memory pressure and get() can then return
	 * null.
	 */
	private SoftReference<Bitmap> image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public SoftReference<Bitmap> getImage() {
		return image;
	}

	@Override
	public void setImage(SoftReference<Bitmap> image) {
		this.image = image;
	}

	public boolean imageFileExists() {
		return new File(loadImageFile()).exists();
	}

	@Override
	public String loadImageFlag() {
		return "PlaneBanner." + imageUrl;
	}

	@Override
	public String loadImageFile() {
		// While imagePath is still null, File takes the name alone, which gives a path relative to
		// the working directory.
		return new File(path(), name()).getPath();
	}

	@Override
	public String url() {
		return imageUrl;
	}

	@Override
	public String showDownloadTitle() {
		return title;
	}

	@Override
	public boolean showDownloadProgress() {
		return false;
	}

	@Override
	public boolean checkFileExists() {
		return true;
	}

	@Override
	public long timeout() {
		return 0;
	}

	/** The image's file name: the MD5 of its URL. */
	@Override
	public String name() {
		// String.valueOf lets a null URL still give a name.
		return Tools.MD5(String.valueOf(imageUrl));
	}

	@Override
	public String path() {
		return imagePath;
	}

	@Override
	public String downloadFlag() {
		return loadImageFlag();
	}

	/** Two banners are the same when they show the same image and open the same page. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PlaneBanner)) {
			return false;
		}
		PlaneBanner b = (PlaneBanner) o;
		// String.valueOf turns null into "null", so two banners whose URLs are both null are
		// equal. hashCode uses only imageUrl, which equal banners always share.
		return String.valueOf(imageUrl).equals(String.valueOf(b.imageUrl))
				&& String.valueOf(detailUrl).equals(String.valueOf(b.detailUrl));
	}

	@Override
	public int hashCode() {
		return String.valueOf(imageUrl).hashCode();
	}
}
