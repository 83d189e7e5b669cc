/*
 * Answers the two push calls by sending a GET to a URL built from KxActModel's site root, the call
 * name and the API version, then reading a registered flag from the reply. Each call runs the
 * query on its own thread and blocks the caller for up to 20 seconds.
 */
package com.quavitia.core.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The push service: it registers the app (device, name, channel, version, os) with the push
 * server and answers whether it is registered. Calls wait for the server on a worker thread.
 */
public class KxPushService extends Service {

	private static final String TAG = "KxPushService";

	/** The protocol version sent with each call. */
	protected byte getVersion() {
		return 1;
	}

	protected boolean debug() {
		return false;
	}

	private final IKxPushService.Stub binder = new IKxPushService.Stub() {
		@Override
		public boolean checkAppRegister(String appuuid, String appuname, String appname, String appchannel,
				String appversion, String os) {
			return call("pushcheckregister", appuuid, appuname, appname, appchannel, appversion, os);
		}

		@Override
		public boolean registerApp(String appuuid, String appuname, String appname, String appchannel,
				String appversion, String os) {
			return call("pushregister", appuuid, appuname, appname, appchannel, appversion, os);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * values must hold the six arguments in the key order below; the v parameter carries
	 * getVersion().
	 */
	boolean call(String name, String... values) {
		String[] keys = { "appuuid", "appuname", "appname", "appchannel", "appversion", "os" };
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", String.valueOf(getVersion()));
		for (int i = 0; i < keys.length; i++) {
			params.put(keys[i], values[i]);
		}
		final GetMethod get = new GetMethod();
		get.setAction(name);
		get.setUrl(KxActModel.SITE_ROOT + name + "/" + KxActModel.API_VERSION);
		get.setParams(params);
		final boolean[] answer = new boolean[1];
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				QueryResult result = get.execute();
				Object data = result.getObjectWithJsonKey("data");
				// True only for apicode 10000 with a data object whose registered field is true;
				// any other reply leaves the answer false.
				answer[0] = "10000".equals(result.getApiCode()) && data instanceof JSONObject
						&& ((JSONObject) data).optBoolean("registered");
			}
		});
		t.start();
		try {
			// On timeout or interrupt the answer stays false, and the worker thread is not
			// stopped.
			t.join(20000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (debug()) {
			Log.i(TAG, name + " -> " + answer[0]);
		}
		return answer[0];
	}
}
