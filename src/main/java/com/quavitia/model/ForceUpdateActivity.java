/*
 * Shows update details passed as a JSON string in the intent extra keyed by ContentJSONString. The
 * title and log views get the JSON's text fields, and the ok button opens download_url with an
 * ACTION_VIEW intent.
 */
package com.quavitia.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavitia.hotel.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceUpdateActivity extends Activity {

	public final static String ContentJSONString = "ForceUpdateActivity.ContentJSONString";

	private String url = "";

	private View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only a url beginning with "http" (which includes https) is opened; a missing
			// download_url leaves "" and the click does nothing.
			if (url != null && url.startsWith("http")) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
				startActivity(it);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_force_update);

		try {
			JSONObject obj = new JSONObject(getIntent().getStringExtra(ContentJSONString));
			if (obj != null) {
				url = obj.optString("download_url");
				((TextView) findViewById(R.id.title)).setText(obj.optString("new_version_title"));
				((TextView) findViewById(R.id.log)).setText(obj.optString("new_version_log"));
				findViewById(R.id.ok).setOnClickListener(okClickListener);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
