/*
 * Shows the about-quavitia layout as the activity's content and fills the options menu from the
 * libs test menu resource, returning true so the menu is displayed.
 */
package com.dalritec.libs.image.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.quavitia.hotel.R;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_quavitia_activity);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.libs_test_menu, menu);
		return true;
	}

}
