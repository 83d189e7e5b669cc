/*
 * The base model of a screen. It can outlive the KxActivity bound to it between onCreate and
 * onDestroy. Every call back to the screen goes through the main-looper handler and checks act
 * when it runs, so an answer that arrives after the screen is gone is dropped. Each query runs on
 * its own thread and is tracked by action, so only the latest query per action reports its result.
 */
package com.quavitia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxDownloadService;
import com.quavitia.core.imageloader.KxImageBean;
import com.quavitia.core.query.BaseMethod;
import com.quavitia.core.query.QueryResult;

import org.json.JSONObject;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The model behind a screen: it keeps the screen's data, runs its queries off the UI thread and
 * tells the screen, on the UI thread, when the data changed or a query ended. It is a receiver so
 * that a model can listen for the broadcasts of the pickers it opens.
 */
public class KxActModel extends BroadcastReceiver {

	public static final String SITE_ROOT = "http://api.m.travelsite.example/";
	public static final String API_VERSION = "android/3/";

	protected KxApplication app;
	protected KxActivity act;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Maps each action to the thread whose result is still wanted. The UI and query threads both
	 * use it, so every access holds its lock.
	 */
	private final HashMap<String, Thread> queries = new HashMap<String, Thread>();

	public KxActModel(KxApplication app) {
		this.app = app;
	}

	public KxActModel onCreate(KxActivity act) {
		this.act = act;
		return this;
	}

	public void onDestroy(KxActivity act) {
		// A destroy coming from an activity that is no longer bound leaves the current one
		// attached.
		if (this.act == act) {
			this.act = null;
		}
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public Handler getHandler() {
		return handler;
	}

	/** Tells the screen, on the UI thread, that the model's data changed. */
	public void notifyDataSetChanged() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (act != null) {
					act.onUpdateViewsWithActModel(KxActModel.this);
				}
			}
		});
	}

	protected void onQueryStart(String query) {
		if (act != null) {
			act.onQueryStart(query);
		}
	}

	protected void onQueryCompleted(QueryResult result) {
		if (act != null) {
			act.onQueryCompleted(result);
		}
	}

	/** Runs the query on its own thread; one query at a time per action. */
	protected void startQuery(final BaseMethod query) {
		final String action = query.getAction();
		// A one-slot array lets the runnable compare against its own thread, which exists only
		// after the constructor returns.
		final Thread[] self = new Thread[1];
		self[0] = new Thread(new Runnable() {
			@Override
			public void run() {
				final QueryResult result = query.execute();
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (queries) {
							// A later startQuery for the same action replaces this entry, and
							// cancelQuery removes it. Either way the stale answer is dropped here
							// and never reaches the screen.
							if (queries.get(action) != self[0]) {
								return;
							}
							queries.remove(action);
						}
						onQueryCompleted(result);
					}
				});
			}
		});
		synchronized (queries) {
			// The thread is registered before it starts, so the completion check always finds it.
			// The start notice is also posted before the thread starts, so on the shared handler
			// it runs before the completion.
			queries.put(action, self[0]);
		}
		// The screen receives {"action": action} as the start text, or "{}" if building it fails.
		String start = "{}";
		try {
			start = new JSONObject().put("action", action).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String startJson = start;
		handler.post(new Runnable() {
			@Override
			public void run() {
				onQueryStart(startJson);
			}
		});
		self[0].start();
	}

	public boolean isQuerying(String action) {
		synchronized (queries) {
			return queries.containsKey(action);
		}
	}

	/** Forgets the query: its answer is dropped when it comes. */
	public void cancelQuery(String action) {
		synchronized (queries) {
			// The query thread keeps running; only its result is ignored.
			queries.remove(action);
		}
	}

	protected String getFullUrl(String name) {
		String pn = "kaifang_android";
		String vn = "";
		try {
			vn = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Example: name "hotel", version "1.2" and Android "4.4" give SITE_ROOT +
		// "hotel/android/3/kaifang_android%7C1.2%7C4.4/". A failed version lookup leaves the
		// middle field empty.
		return SITE_ROOT + name + "/" + API_VERSION + URLEncoder.encode(pn + "|" + vn + "|" + Build.VERSION.RELEASE) + "/";
	}

	public String getAPPNAME() {
		try {
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			// The APP_NAME meta-data value is used when it is set; otherwise the package name is
			// returned.
			if (ai.metaData != null && ai.metaData.getString("APP_NAME") != null) {
				return ai.metaData.getString("APP_NAME");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return app.getPackageName();
	}

	public String getDEVICEID() {
		String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "000000000000000" : id;
	}

	/** Downloads the bean's file through the app's download service; the screen hears when it is done. */
	public void startDownload(KxDownloadBean bean) {
		KxDownloadService.start(app, bean, this);
	}

	/** Called by the download service, on the UI thread. */
	public void onDownloadCompleted(KxDownloadBean bean) {
		if (act != null) {
			act.onDownloadCompleted(bean);
		}
	}

	/**
	 * Loads the bean's local image file off the UI thread, then tells the screen its flag; a file
	 * that is not there (yet) loads nothing and tells nothing.
	 */
	public void startLoadImage(final KxImageBean bean) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(bean.loadImageFile());
				Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
				if (bitmap == null) {
					return;
				}
				// A soft reference lets the system reclaim the bitmap under memory pressure, so
				// the screen may find it cleared and have to load it again.
				bean.setImage(new SoftReference<Bitmap>(bitmap));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (act != null) {
							act.onLoadImageCompleted(bean.loadImageFlag());
						}
					}
				});
			}
		}).start();
	}
}
