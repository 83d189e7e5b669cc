/*
 * Supplies bitmaps through a three-step lookup keyed by the local file path: first an LRU memory
 * cache, then the file on disk, then a download on a new thread. A miss returns null at once. When
 * the download lands, the bitmap is cached and the act model's notifyDataSetChanged is called so
 * the list asks again. A set of keys in flight keeps each file to one download, and close() stops
 * late results from being cached.
 */
package com.quavitia.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.quavitia.core.KxActModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

/**
 * Images for list rows: from a memory cache, else from their local file, else downloaded to that
 * file on a worker thread, after which the act model tells its screen to redraw.
 */
public class Imageloader {

	/** Download types: 0 keeps the image in memory only, 1 also keeps the downloaded file. */
	public static final int DownloadType_Memory = 0;
	public static final int DownloadType_File = 1;

	private KxActModel actModel;
	private Context context;
	private int downloadType = DownloadType_File;
	private LruCache<String, Bitmap> cache;
	private final HashSet<String> loading = new HashSet<String>();
	private volatile boolean closed;

	private Imageloader() {
	}

	public static Builder getBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final Imageloader loader = new Imageloader();
		/**
		 * The limit is in bytes because sizeOf counts each bitmap's bytes: a 200×200 ARGB_8888
		 * bitmap is 160,000 bytes, so about six fit under the default.
		 */
		private int cacheMaxSize = 1000000;

		public Builder setActModel(KxActModel model) {
			loader.actModel = model;
			return this;
		}

		public Builder setContext(Context context) {
			loader.context = context;
			return this;
		}

		public Builder setCacheMaxSize(int bytes) {
			cacheMaxSize = bytes;
			return this;
		}

		public Builder setDownloadType(int type) {
			loader.downloadType = type;
			return this;
		}

		public Imageloader build() {
			// The cache is made here, so each build() on the same Builder replaces the cache of
			// the same loader object.
			loader.cache = new LruCache<String, Bitmap>(cacheMaxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			return loader;
		}
	}

	/** The image if it is at hand; else null, and it is fetched for the next redraw. */
	public Bitmap loadImage(final String url, final String path, final String name) {
		final File file = new File(path, name);
		final String key = file.getAbsolutePath();
		Bitmap bitmap = cache.get(key);
		if (bitmap != null || closed) {
			return bitmap;
		}
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(key);
			if (bitmap != null) {
				cache.put(key, bitmap);
				return bitmap;
			}
		}
		if (url == null || url.length() == 0) {
			return null;
		}
		synchronized (loading) {
			// A key that is already being fetched returns null without starting a second thread.
			if (!loading.add(key)) {
				return null;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap fetched = fetch(url, file);
				synchronized (loading) {
					// The key is removed before caching, whether or not the fetch worked, so a
					// failed file is tried again on a later call.
					loading.remove(key);
				}
				if (fetched != null && !closed) {
					cache.put(key, fetched);
					if (actModel != null) {
						actModel.notifyDataSetChanged();
					}
				}
			}
		}).start();
		return null;
	}

	private Bitmap fetch(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			// Memory mode decodes straight from the stream and never writes the file, so an image
			// that has been evicted is downloaded again.
			if (downloadType == DownloadType_Memory) {
				Bitmap b = BitmapFactory.decodeStream(in);
				in.close();
				return b;
			}
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Stops redrawing for late images and frees the cache. */
	public void close() {
		closed = true;
		cache.evictAll();
	}
}
