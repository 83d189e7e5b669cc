/*
 * Shows a layout, passes a fixed encoded string to the shared SclRsadesUtil, and builds an
 * SclMakeDatabaseUtil on each button click. It also holds a two-step key exchange. GetSKConnection
 * fetches a JSON reply from the getAuthKey task and wraps it in GetSKResult. mGetSKListener then
 * stores its authKey as the server public key, fills PostKParams with the util's encrypted device
 * key, and posts it through PostKConnection to the pushClientKey task. mHandler and mSclRsadesUtil
 * are shared by these steps, so onCreate must set both up before any connection runs.
 */
package com.dalritec.libs.util.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.quavitia.hotel.R;
import com.dalritec.libs.connection.SclBaseConnection;
import com.dalritec.libs.connection.SclBaseConnectionParams;
import com.dalritec.libs.connection.SclBaseConnectionResult;
import com.dalritec.libs.connection.SclConnectionListener;
import com.dalritec.libs.image.SclUploadImageModel;
import com.dalritec.libs.util.SclHttpUtil;
import com.dalritec.libs.util.SclRsadesUtil;
import com.dalritec.libs.util.SclTools;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends Activity {
	/**
	 * Handed to each request's params through setHandler; a Handler built in onCreate is bound to
	 * the looper of the thread running onCreate.
	 */
	private Handler mHandler;
	private SclRsadesUtil mSclRsadesUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		mSclRsadesUtil = SclRsadesUtil.defaultInstance(this);
		setContentView(R.layout.about_quavitia_activity);

		mSclRsadesUtil.dt("Q3LrA7pA4XWtYaCFPf8+/yzU3rvcoCKApyidvKuQcfCSo4lNPnRnShQsmTPGjU+bZDTAs3zbFYQ8pP0BYaW1zjwiXDZxHy0f+xn3XL75x2eaMqdlugiiCCuslDJ/PqJ60HpDBc8CZQzZ5iv76HheT0TG2nxf0w+L+c4N4WCu3qg=");

		Button button = (Button) findViewById(R.id.libs_test_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SclMakeDatabaseUtil(MainActivity.this);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.libs_test_menu, menu);
		return true;
	}

	/* Get Server Key Begin */
	public class GetSKParams extends SclBaseConnectionParams {
		@Override
		public String getFullUri() {
			return "http://10.30.1.28/auth/server.php?task=getAuthKey";
		}
	}

	public class GetSKResult extends SclBaseConnectionResult {
		private String mPublicKey;

		public GetSKResult(String json) {
			super(json);
			// If the base class parsed no JSON root, mPublicKey stays null; if the authKey field
			// is missing, optString gives an empty string instead of null.
			if (mJsonRootObject != null) mPublicKey = mJsonRootObject.optString("authKey");
		}

		public String getPublicKey() { return mPublicKey; }
	}

	public class GetSKConnection extends SclBaseConnection {
		@Override
		protected SclBaseConnectionResult operator(SclBaseConnectionParams params) {
			final HttpGet get = new HttpGet(params.getFullUri());
			try {
				final HttpClient httpclient = new DefaultHttpClient(httpParams);
				final HttpResponse httpResponse = httpclient.execute(get);
				final String res = SclHttpUtil.httpEntityToString(httpResponse.getEntity());
				Log.i("GetServerKey Result", res);
				return new GetSKResult(res);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Network and protocol failures are printed and end here with null, which onQueryEnd
			// treats as no result and so does nothing.
			return null;
		}
	}

	private SclConnectionListener mGetSKListener = new SclConnectionListener() {
		@Override public void onQueryStart() { }

		@Override
		public void onQueryEnd(SclBaseConnectionResult result) {
			if (result != null) {
				// The cast assumes the result came from a GetSKConnection.
				final GetSKResult res = (GetSKResult) result;
				final String spk = res.getPublicKey();
				if (!SclTools.isEmpty(spk)) {
					// The server key is stored before encryptDeviceidPublicKeyUseSendtoServer is
					// called, so that call sees the newly received key.
					mSclRsadesUtil.setServerPublicKeyString(spk);

					PostKParams params = new PostKParams();
					params.setContent(mSclRsadesUtil.encryptDeviceidPublicKeyUseSendtoServer());
					params.setHandler(mHandler);
					// Chains the second request; its completion goes to mPostKListener, whose
					// callbacks are all empty.
					params.setConnectionListener(mPostKListener);
					PostKConnection conn = new PostKConnection();
					conn.connect(params);
				}
			}
		}

		@Override public void onQueryError(String error) { }
		@Override public void onQueryCanceled() { }
	};
	/* Get Server Key End */

	/* Post Key Begin */
	public class PostKParams extends SclBaseConnectionParams {
		private String mContent;

		@Override
		public String getFullUri() {
			return "http://10.30.1.28/auth/server.php?task=pushClientKey";
		}

		public String getContent() { return mContent; }
		public void setContent(String content) { mContent = content; }
	}

	public class PostKResult extends SclBaseConnectionResult {
		public PostKResult(String json) {
			super(json);
		}
	}

	public class PostKConnection extends SclBaseConnection {
		@Override
		protected SclBaseConnectionResult operator(SclBaseConnectionParams params) {
			try {
				// The cast requires a PostKParams; any other params type throws
				// ClassCastException, which the catch below turns into a null result.
				final PostKParams pkParams = (PostKParams) params;
				final String content = pkParams.getContent();
				Log.i("Post Content", content);
				// Sends the encrypted content, with no bitmap, to the pushClientKey URI; the reply
				// body becomes a PostKResult, which does only the base-class JSON parsing.
				final String res = SclUploadImageModel.uploadBitmapToHttpServer(params.getFullUri(), content, null, 15000);
				Log.i("Post Result", res);
				return new PostKResult(res);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private SclConnectionListener mPostKListener = new SclConnectionListener() {
		@Override public void onQueryStart() { }
		@Override public void onQueryEnd(SclBaseConnectionResult result) { }
		@Override public void onQueryError(String error) { }
		@Override public void onQueryCanceled() { }
	};
	/* Post Key End */
}
