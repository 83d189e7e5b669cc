/*
 * Shows a screen whose test button, on each click, queues a GET request with a fixed query string
 * and endpoint on one SclConnection that the activity creates once. onCreate must run first, since
 * it builds both the connection and the Handler that the click listener later reads. Each Request
 * is an anonymous subclass that receives the Handler and overrides three callbacks, each of which
 * logs the task flag. A successful request also shows its result in a dialog.
 */
package com.dalritec.libs.connection.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.quavitia.hotel.R;
import com.dalritec.libs.connection.v2.Request;
import com.dalritec.libs.connection.v2.RequestMethod;
import com.dalritec.libs.connection.v2.SclConnection;

public class MainActivity extends Activity {

	private SclConnection connection;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_quavitia_activity);
		
		// 设置按键点击监听
		findViewById(R.id.libs_test_button).setOnClickListener(clickListener);	
		
		// Both fields are set after the listener is registered, but clicks cannot be delivered
		// before onCreate returns, so onClick never sees them null.
		handler = new Handler();
		connection = new SclConnection(10000);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.libs_test_menu, menu);
		return true;
	}
	
	// 按钮点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new Request is built per click, so repeated clicks each queue another identical
			// request.
			connection.appendRequest(new Request(
			   RequestMethod.GET, 
			   "appname=DemoPlane"
			 + "&arrive=上海"
			 + "&date=1347506450"
			 + "&depart=北京"
			 + "&deviceId=000000000000000"
			 + "&enddate=1348111250"
			 + "&length=100"
			 + "&offset=0"
			 + "&order=price"
			 + "&startdate=1347506450"
			 + "&authToken=YOUR_AUTH_TOKEN", 
			 "http://api.travel.example/getFlightWithCity/android/1/Demo_Market%7C2.3%7C4.1.1/", 
			 					handler) {					
				@Override
				public void onRequestStarted(SclConnection.RequestTask rt) {
					Log.i("MainActivity", "RequestStarted Flag = " + rt.getFlag());
				}
				
				@Override
				public void onRequestSuccessful(SclConnection.RequestTask rt, String result) {
					Log.i("MainActivity", "Request Flag = " + rt.getFlag() + " Result = " + result);
					
					// The activity is the dialog's context, so the dialog is tied to this screen;
					// the raw result string is shown unformatted.
					AlertDialog dlg = new AlertDialog.Builder(MainActivity.this).create();
					dlg.setMessage(result);
					dlg.show();
				}
				
				@Override
				public void onRequestError(SclConnection.RequestTask rt, String error) {
					// An error is only logged; the user sees no dialog.
					Log.i("MainActivity", "Request Flag = " + rt.getFlag() + " Error = " + error);
				}
			});
		}
	};
}
