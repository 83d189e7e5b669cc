/*
 * Runs file downloads in a started service. start() parks the bean and model in a static table
 * under a fresh id and puts only that id in the intent. onStartCommand takes the job out once and
 * runs it on a new thread, and every hook and the model's completion call is posted back to the
 * main thread. Data is written to a .part file that is renamed once it is complete.
 */
package com.quavitia.core.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads files on its own threads. An act model hands a bean in with start(); the file goes to
 * bean.path()/bean.name(), the hooks tell the subclass how it goes (only for beans that show their
 * progress), and the model hears when it is done.
 */
public class KxDownloadService extends Service {

	public static final String ACTION = "com.quavitia.core.download.KxDownloadService";
	static final String EXTRA_ID = "KxDownloadService.id";
	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	/**
	 * Holds each job's bean and model until the service picks it up by the id carried in the
	 * intent; the entry is removed on first delivery, so a repeated intent starts nothing.
	 */
	private static final HashMap<Integer, Object[]> pending = new HashMap<Integer, Object[]>();
	private static int nextId;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Queues the bean and starts the app's download service for it. */
	public static void start(Context context, KxDownloadBean bean, KxActModel model) {
		int id;
		synchronized (pending) {
			// Ids start at 1, so the -1 default in onStartCommand never matches a job.
			id = ++nextId;
			pending.put(id, new Object[] { bean, model });
		}
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_ID, id);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An apk_url extra is first turned into a new queued job through start(), which sends a
		// second intent; this intent's own id, if it has one, is still looked up below.
		if (intent != null && intent.hasExtra("apk_url")) {
			start(this, apk(intent.getStringExtra("apk_url")), null);
		}
		final Object[] job;
		synchronized (pending) {
			job = intent == null ? null : pending.remove(intent.getIntExtra(EXTRA_ID, -1));
		}
		if (job != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					download((KxDownloadBean) job[0], (KxActModel) job[1]);
				}
			}).start();
		}
		// The system does not recreate the service after it is killed, and the static table goes
		// with the process.
		return START_NOT_STICKY;
	}

	/** An APK from an apk_url intent: kept in the app's data folder under its file name, with progress and an offer to install. */
	private KxDownloadBean apk(final String url) {
		final String path = ((KxApplication) getApplication()).getDbPath();
		final String name = url.substring(url.lastIndexOf('/') + 1);
		return new KxDownloadBean() {
			public String url() { return url; }
			public String showDownloadTitle() { return name; }
			public boolean showDownloadProgress() { return true; }
			public boolean checkFileExists() { return false; }
			public long timeout() { return 0; }
			public String name() { return name; }
			public String path() { return path; }
			public String downloadFlag() { return url; }
		};
	}

	void download(final KxDownloadBean bean, final KxActModel model) {
		File dir = new File(bean.path());
		final File file = new File(dir, bean.name());
		// When checkFileExists is true and the file is present, no download runs and no start hook
		// fires, but the finish hook and the model are still told.
		boolean ok = bean.checkFileExists() && file.exists();
		if (!ok) {
			post(new Runnable() {
				@Override
				public void run() {
					if (bean.showDownloadProgress()) {
						downloadStart(bean);
					}
				}
			});
			ok = fetch(bean, dir, file);
		}
		final boolean done = ok;
		post(new Runnable() {
			@Override
			public void run() {
				if (bean.showDownloadProgress()) {
					if (done) {
						downloadFinish(bean);
					} else {
						downloadFailed(bean);
					}
				}
				if (done && model != null) {
					model.onDownloadCompleted(bean);
				}
			}
		});
	}

	private boolean fetch(final KxDownloadBean bean, File dir, File file) {
		File part = new File(dir, bean.name() + ".part");
		HttpURLConnection conn = null;
		try {
			dir.mkdirs();
			// A timeout of 0 or below means 15000 ms; the value applies both to connecting and to
			// each read.
			int timeout = bean.timeout() > 0 ? (int) bean.timeout() : DEFAULT_TIMEOUT;
			conn = (HttpURLConnection) new URL(bean.url()).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Any status other than 200 fails before the .part file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			int size = 0;
			long last = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				size += n;
				long now = System.currentTimeMillis();
				// Progress is sent once more than 500 ms have passed, and when size reaches the
				// announced length; the first chunk always qualifies because last starts at 0. An
				// unknown length (-1) sends no progress.
				if (bean.showDownloadProgress() && total > 0 && (now - last > 500 || size == total)) {
					last = now;
					final int progress = size;
					post(new Runnable() {
						@Override
						public void run() {
							downloadProgress(bean, total, progress);
						}
					});
				}
			}
			out.close();
			in.close();
			// The result of the rename is the outcome, so a failed rename reports failure and
			// leaves the .part file in place.
			return part.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(Runnable r) {
		handler.post(r);
	}

	protected void downloadStart(KxDownloadBean bean) {
	}

	protected void downloadProgress(KxDownloadBean bean, int totalSize, int progressSize) {
	}

	protected void downloadFinish(KxDownloadBean bean) {
	}

	protected void downloadFailed(KxDownloadBean bean) {
	}
}
