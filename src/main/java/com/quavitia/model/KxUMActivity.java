/*
 * Reports each resume and pause to Umeng's MobclickAgent after the framework's own handling, so
 * every subclass screen is counted without extra code.
 */
package com.quavitia.model;

import com.quavitia.core.KxActivity;
import com.umeng.analytics.MobclickAgent;

/** The framework's screen, counted by Umeng's analytics. */
public class KxUMActivity extends KxActivity {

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
}
