/*
 * Binds each screen to an act model: onCreate reuses or builds the model, binds it and lets the
 * subclass draw from it, and resume, pause and destroy are passed on to that same model. The load
 * dialog is a full-screen view added over the content the first time it is shown. After that it is
 * toggled through a volatile flag that any thread may set, while the view work runs on the UI
 * thread.
 */
package com.quavitia.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.QueryResult;

/**
 * The framework's screen. A subclass sets its content view before calling super.onCreate, which
 * takes the act model registered under the activity's class name unless a live screen holds it
 * (else makes one with onCreateActModel), attaches it and updates the views from it.
 */
public class KxActivity extends Activity {

	protected KxApplication app;
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread; onResume uses it to
	 * run onContentViewShowed.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	private KxActModel actModel;
	private View loadView;
	private volatile boolean loadDialogShowed;
	private boolean contentViewShowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (KxApplication) getApplication();
		actModel = app.getActModelWithActivityName(getClass().getName());
		if (actModel == null || actModel.act != null && !actModel.act.isFinishing()) {
			actModel = onCreateActModel();
		}
		if (actModel != null) {
			actModel.onCreate(this);
		}
		// Called even when there is no model, so an override must accept null.
		onUpdateViewsWithActModel(actModel);
	}

	public Handler getHandler() {
		return handler;
	}

	public KxActModel getActModel() {
		return actModel;
	}

	protected KxActModel onCreateActModel() {
		return null;
	}

	public void onUpdateViewsWithActModel(KxActModel model) {
	}

	/** The view shown over the screen while loading; null shows none. */
	protected View onCreateLoadDialog() {
		return null;
	}

	public void showLoadDialog() {
		// The flag is set before posting and read again inside the runnable, so the last of
		// several show and hide calls decides the final state: a show then a hide, both before
		// either runnable runs, leaves the view gone.
		loadDialogShowed = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadView == null) {
					loadView = onCreateLoadDialog();
					if (loadView == null) {
						return;
					}
					addContentView(loadView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				if (loadDialogShowed) {
					loadView.setVisibility(View.VISIBLE);
					loadView.bringToFront();
				}
			}
		});
	}

	public void hideLoadDialog() {
		loadDialogShowed = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadView != null && !loadDialogShowed) {
					loadView.setVisibility(View.GONE);
				}
			}
		});
	}

	public boolean isLoadDialogShowed() {
		return loadDialogShowed;
	}

	/** Called once, after the content is on screen. */
	protected void onContentViewShowed() {
	}

	public void onQueryStart(String query) {
	}

	public void onQueryCompleted(QueryResult result) {
	}

	public void onDownloadCompleted(KxDownloadBean bean) {
	}

	public void onLoadImageCompleted(String loadFlag) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (actModel != null) {
			actModel.onResume();
		}
		// Only the first onResume posts the hook and later resumes skip it; posting delays the
		// hook until onResume has returned.
		if (!contentViewShowed) {
			contentViewShowed = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					onContentViewShowed();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (actModel != null) {
			actModel.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (actModel != null) {
			actModel.onDestroy(this);
		}
	}
}
