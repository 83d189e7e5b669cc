/*
 * Pairs each resume and pause with the analytics agent, and when the user leaves, hands the stored
 * call log to a background upload that trims the store only after the server accepts it.
 */
package com.quavitia.hotel;

import android.app.Activity;

import com.quavitia.hotel.bean.CallMessage;
import com.quavitia.hotel.util.Sp;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The older screens' base: counted by Umeng's analytics, and when the user leaves a screen the
 * logged calls are uploaded, then dropped once the server took them.
 */
public class HomeSubmitLogActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Snapshot read on the UI thread; a missing or empty log returns early and starts no
		// thread.
		final List<CallMessage> messages = Sp.getCallMessages();
		if (messages == null || messages.isEmpty()) {
			return;
		}
		final TheApplication app = (TheApplication) getApplication();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (app.getClientModel().submitLog(messages)) {
					// Re-reads the store inside a lock on Sp.class and removes only the first
					// messages.size() entries, so entries stored past the uploaded count are kept;
					// e.g. 3 uploaded with 5 now stored leaves the last 2.
					synchronized (Sp.class) {
						List<CallMessage> now = Sp.getCallMessages();
						now.subList(0, Math.min(messages.size(), now.size())).clear();
						Sp.putCallMessages(now);
					}
				}
			}
		}).start();
	}
}
