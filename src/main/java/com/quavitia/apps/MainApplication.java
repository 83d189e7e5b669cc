/*
 * Extends the hotel application with app-wide helpers. On the first screen it sets up the older
 * client model. Two checks run the client model's GET on a background thread and use only the
 * "data" of a reply whose apicode is "10000": one stores the hotel phone, the other opens the
 * forced-update screen. It also holds the current flight order and forwards the saved passengers
 * and contacts.
 */
package com.quavitia.apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.util.Sp;
import com.quavitia.model.ForceUpdateActivity;

import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlanePassenger;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The application of every screen, new and older: the older hotel application with the
 * framework's, plus the hotel phone and the forced update that the home screens check.
 */
public class MainApplication extends TheApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// The older client model takes the site root and the version it reports from a screen;
		// they are the app's own, so the first screen is enough.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				getClientModel().setSiteRootUrl(activity);
				getClientModel().initByActivity(activity);
				// The callback removes itself here, so no later activity sets the client model
				// again.
				unregisterActivityLifecycleCallbacks(this);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public BMapManager getBaiduMapManager() {
		return getBMapManager();
	}

	public boolean isEmpty(String str) {
		return Tools.isEmpty(str);
	}

	/** Asks the server for the hotel service number and keeps it. */
	public void checkHotelDefaultPhone() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject data = getData(getClientModel().getDefaultTelUrl());
				// An empty or missing tel leaves the stored number unchanged, so
				// getHotelDefaultPhone keeps the last good value.
				if (data != null && !Tools.isEmpty(data.optString("tel"))) {
					Sp.setDefaultTel(data.optString("tel"));
				}
			}
		}).start();
	}

	public String getHotelDefaultPhone() {
		return Sp.getDefaultTel();
	}

	/** Opens the forced-update screen when the server says this version must update. */
	public void checkForceUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject data = getData(getClientModel().getAppConfigUrl());
				JSONObject version = data == null ? null : data.optJSONObject("version");
				// optInt gives 0 for a missing "force", so only an explicit 1 forces the update.
				if (version != null && version.optInt("force") == 1) {
					Intent intent = new Intent(MainApplication.this, ForceUpdateActivity.class);
					intent.putExtra(ForceUpdateActivity.ContentJSONString, version.toString());
					// This flag is needed because the activity is started from the application
					// context, not from a screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}).start();
	}

	/** The "data" of a successful reply, or null. */
	private JSONObject getData(String url) {
		try {
			// Network errors, a reply that is not a JSON object, and a failed call all come back
			// as null, so callers only need to test for null.
			JSONObject obj = new JSONObject(getClientModel().httpGet(url));
			return "10000".equals(obj.optString("apicode")) ? obj.optJSONObject("data") : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Held by the application so the order outlives the screens that pass it along; access to it
	 * is not synchronized.
	 */
	private PlaneOrder order;

	/** The flight order between the booking, detail and payment screens. */
	public PlaneOrder getOrder() {
		return order;
	}

	public void setOrder(PlaneOrder order) {
		this.order = order;
	}

	/** The flight user's saved passengers. */
	public ArrayList<PlanePassenger> getPassengers() {
		return PlaneLoginActModel.getPassengers();
	}

	/** The flight user's saved contacts. */
	public ArrayList<PlaneContacts> getContacts() {
		return PlaneLoginActModel.getContacts();
	}
}
