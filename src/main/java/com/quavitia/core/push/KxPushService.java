package com.quavitia.core.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quavitia.core.KxActModel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The push service: it registers the app (device, name, channel, version, os) with the push
 * server and answers whether it is registered. Calls wait for the server on a worker thread.
 */
public class KxPushService extends Service {

	private static final String TAG = "KxPushService";

	/** The protocol version sent with each call. */
	protected byte setVersion() {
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

	boolean call(String name, String... values) {
		String[] keys = { "appuuid", "appuname", "appname", "appchannel", "appversion", "os" };
		StringBuilder url = new StringBuilder(KxActModel.SITE_ROOT).append(name).append('/')
				.append(KxActModel.API_VERSION).append("?v=").append(setVersion());
		try {
			for (int i = 0; i < keys.length; i++) {
				url.append('&').append(keys[i]).append('=')
						.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		final String address = url.toString();
		final boolean[] answer = new boolean[1];
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				answer[0] = fetch(address);
			}
		});
		t.start();
		try {
			t.join(20000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (debug()) {
			Log.i(TAG, name + " -> " + answer[0]);
		}
		return answer[0];
	}

	private boolean fetch(String address) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			JSONObject o = new JSONObject(bos.toString("UTF-8"));
			return "10000".equals(o.optString("apicode")) && o.optJSONObject("data") != null
					&& o.optJSONObject("data").optBoolean("registered");
		} catch (Exception e) {
			if (debug()) {
				Log.w(TAG, "push server: " + e);
			}
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
