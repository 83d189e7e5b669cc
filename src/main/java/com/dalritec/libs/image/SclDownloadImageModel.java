/*
 * Downloads queued images one at a time on a worker thread and broadcasts each success. start
 * makes the worker, appendImage queues an image and wakes the worker, and stop clears both the
 * worker and the queue. The worker waits on the model's monitor while the queue is empty, and it
 * leaves once mWorker no longer refers to it. The queue and mWorker are shared with callers and
 * touched only under that monitor.
 */
package com.dalritec.libs.image;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

/**
 * Downloads images one after another on its own thread between {@link #start()} and
 * {@link #stop()}. Each image is saved as mPath/mName; then the action
 * {@link #BROADCAST_IMAGE_DOWNLOADED_FINISH} is broadcast with the image's mFlag as the extra
 * "image_flag". A failed download is logged and broadcasts nothing.
 */
public class SclDownloadImageModel {
	public static final String BROADCAST_IMAGE_DOWNLOADED_FINISH = "com.quavitia.dalritec.BROADCAST_IMAGE_DOWNLOADED_FINISH";
	public static final String EXTRA_IMAGE_FLAG = "image_flag";

	/** An image to download: from mUrl to the file mName in the folder mPath. */
	public static class Image {
		public String mFlag;
		public String mName;
		public String mUrl;
		public String mPath;
	}

	private final Context mContext;
	private final LinkedList<Image> mImages = new LinkedList<Image>();
	private Thread mWorker;

	public SclDownloadImageModel(Context context) {
		// The application context outlives any screen, so the model can keep it and broadcast
		// after the caller is gone.
		mContext = context.getApplicationContext();
	}

	public synchronized void start() {
		if (mWorker != null) {
			return;
		}
		mWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				downloadImages();
			}
		}, "SclDownloadImageModel");
		mWorker.setDaemon(true);
		mWorker.start();
	}

	/** Ends the thread after the image being downloaded; waiting images are dropped. */
	public synchronized void stop() {
		// Clearing mWorker is how the thread learns to stop: notifyAll wakes it from wait, it sees
		// mWorker != me, and it returns. A start() right after this makes a new thread while the
		// old one finishes its current image.
		mWorker = null;
		mImages.clear();
		notifyAll();
	}

	/** Queues an image, unless the same file is already waiting. */
	public synchronized void appendImage(Image image) {
		for (Image waiting : mImages) {
			// Only waiting images are compared, so an image that is being downloaded can be queued
			// again and is fetched twice.
			if (new File(waiting.mPath, waiting.mName).equals(new File(image.mPath, image.mName))) {
				return;
			}
		}
		mImages.add(image);
		notifyAll();
	}

	private void downloadImages() {
		Thread me = Thread.currentThread();
		while (true) {
			Image image;
			synchronized (this) {
				while (mWorker == me && mImages.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (mWorker != me) {
					return;
				}
				image = mImages.poll();
			}
			if (download(image)) {
				Intent intent = new Intent(BROADCAST_IMAGE_DOWNLOADED_FINISH);
				intent.putExtra(EXTRA_IMAGE_FLAG, image.mFlag);
				mContext.sendBroadcast(intent);
			}
		}
	}

	/** Saves the image through a temporary file, so a broken download leaves no file. */
	private boolean download(Image image) {
		File file = new File(image.mPath, image.mName);
		File part = new File(image.mPath, image.mName + ".part");
		try {
			file.getParentFile().mkdirs();
			URLConnection connection = new URL(image.mUrl).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			// If the rename fails, false is returned and nothing is broadcast for the image.
			return part.renameTo(file);
		} catch (Exception e) {
			Log.w("SclDownloadImageModel", "download failed: " + image.mUrl, e);
			// A failure partway through removes the partial ".part" file, and the image is not
			// retried.
			part.delete();
			return false;
		}
	}
}
