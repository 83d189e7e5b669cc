/*
 * Keeps the logged-in user as a static PlaneUserInfo, loaded lazily from private preferences and
 * replaced on login, register or clear. It also keeps static passenger and contact lists shared by
 * every model instance. Account actions post through one guarded helper, and passenger and contact
 * loads need a token. On completion, a successful login or register stores the user and broadcasts
 * it, a successful load replaces a list and broadcasts "UP" or "UC", and the listener hears every
 * query's outcome.
 */
package com.quavitia.model.plane;

import android.content.Context;
import android.content.SharedPreferences;

import android.content.Intent;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneJsonParcelable;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The flight user's login. The user is kept in preferences and shared in memory: every caller gets
 * the same object, empty (no token, no name) while nobody is logged in. As the account screens'
 * model it also registers, changes or resets the password, and loads and saves the user's
 * passengers and contacts into the app (telling the pickers by the "UP" and "UC" broadcasts).
 */
public class PlaneLoginActModel extends PlaneUserActModel {

	private static final String PREFS = "PlaneLoginActModel";
	private static final String KEY_USER = "PlaneLoginActModel.UserInfo";
	/**
	 * Null only until the first getPlaneUserInfo call; after that always an object, empty when
	 * logged out.
	 */
	private static PlaneUserInfo userInfo;

	public static final String LoginSuccessBroadcast = "PlaneLoginActModel.LoginSuccessBroadcast";
	public static final String RegisterSuccessBroadcast = "PlaneLoginActModel.RegisterSuccessBroadcast";
	public static final String UserInfo = "PlaneLoginActModel.UserInfo";

	public static final String HttpLogin_QueryAction = "PlaneLoginActModel.HttpLogin";
	public static final String HttpRegister_QueryAction = "PlaneLoginActModel.HttpRegister";
	public static final String HttpForgotPassword_QueryAction = "PlaneLoginActModel.HttpForgotPassword";
	public static final String HttpChangePassword_QueryAction = "PlaneLoginActModel.HttpChangePassword";
	public static final String HttpSMSCode_QueryAction = "PlaneLoginActModel.HttpSMSCode";
	public static final String HttpPassengers_QueryAction = "PlaneLoginActModel.HttpPassengers";
	public static final String HttpContacts_QueryAction = "PlaneLoginActModel.HttpContacts";
	public static final String HttpSavePassenger_QueryAction = "PlaneLoginActModel.HttpSavePassenger";
	public static final String HttpSaveContacts_QueryAction = "PlaneLoginActModel.HttpSaveContacts";

	/** Hears how an account query ended: its action, the code and the server's message. */
	public interface PlaneLoginActModelListener {
		void onAccountCompleted(String action, String code, String msg);
	}

	private PlaneLoginActModelListener listener;
	/**
	 * Static, so every instance, PlaneCommitOrderActModel included, reads and edits the same
	 * lists.
	 */
	private static final ArrayList<PlanePassenger> passengers = new ArrayList<PlanePassenger>();
	private static final ArrayList<PlaneContacts> contacts = new ArrayList<PlaneContacts>();

	public PlaneLoginActModel(KxApplication app) {
		super(app);
	}

	public void setPlaneLoginActModelListener(PlaneLoginActModelListener listener) {
		this.listener = listener;
	}

	/** The logged-in user's token, "" when nobody is logged in. */
	public static String getToken(KxApplication app) {
		// Goes through getPlaneUserInfo, which loads from preferences on first use.
		return getPlaneUserInfo(app).getToken();
	}

	/** The user's saved passengers (MainApplication.getPassengers()). */
	public static ArrayList<PlanePassenger> getPassengers() {
		return passengers;
	}

	/** The user's saved contacts (MainApplication.getContacts()). */
	public static ArrayList<PlaneContacts> getContacts() {
		return contacts;
	}

	/** Replaces the saved passengers (or contacts) with a server list. */
	public static void storePassengersOrContacts(boolean isPassengers, Object data) {
		if (isPassengers) {
			// The list is cleared first, so data that is not a JSONArray leaves it empty.
			passengers.clear();
		} else {
			contacts.clear();
		}
		for (int i = 0; data instanceof JSONArray && i < ((JSONArray) data).length(); i++) {
			JSONObject o = ((JSONArray) data).optJSONObject(i);
			if (isPassengers) {
				passengers.add(new PlanePassenger(o));
			} else {
				contacts.add(new PlaneContacts(o));
			}
		}
	}

	private void post(String action, String name, HashMap<String, String> body) {
		// Skips the POST while isQuerying reports the same action.
		if (!isQuerying(action)) {
			startPost(action, name, body);
		}
	}

	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		// Values are taken as key, value pairs, and a trailing key without a value is dropped:
		// map("a", "1", "b") gives only a=1.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	public void httpLogin(String uname, String password) {
		post(HttpLogin_QueryAction, "usercenterlogin", map("uname", uname, "password", password));
	}

	public void httpRegister(String uname, String password) {
		post(HttpRegister_QueryAction, "usercenterregister", map("uname", uname, "password", password));
	}

	public void httpSMSCode(String phone) {
		post(HttpSMSCode_QueryAction, "getsmscode", map("phone", phone));
	}

	public void httpForgotPassword(String uname, String smscode, String newpassword) {
		post(HttpForgotPassword_QueryAction, "usercenterforgotpassword",
				map("uname", uname, "smscode", smscode, "newpassword", newpassword));
	}

	public void httpChangePassword(String oldpassword, String newpassword) {
		post(HttpChangePassword_QueryAction, "usercenterchangepassword",
				map("oldpassword", oldpassword, "newpassword", newpassword));
	}

	private void get(String action, String name) {
		// Loads need a logged-in token and are skipped while the same action is running.
		if (getToken(app).length() > 0 && !isQuerying(action)) {
			startGet(action, name, userParams());
		}
	}

	public void httpPassengers() {
		get(HttpPassengers_QueryAction, "getpassengers");
	}

	public void httpContacts() {
		get(HttpContacts_QueryAction, "getcontacts");
	}

	/** Saves the passenger in the app, and on the server when logged in; type is add, update or delete. */
	public void httpSavePassenger(PlanePassenger p, String type) {
		save(passengers, p, type, "UP", HttpSavePassenger_QueryAction, "passengeroperation");
	}

	public void httpSaveContacts(PlaneContacts c, String type) {
		save(contacts, c, type, "UC", HttpSaveContacts_QueryAction, "contactsoperation");
	}

	/** Puts the item in its list (in its old place when it is there), or deletes it; tells the pickers and the server. */
	private <T extends PlaneJsonParcelable> void save(ArrayList<T> list, T item, String type, String broadcast,
			String action, String name) {
		// indexOf uses equals. With [A, B, C], updating B removes it at 1 and puts it back at 1, a
		// new D is appended, and delete B just removes it. Deleting an item not in the list
		// changes nothing, yet still broadcasts and posts.
		int i = list.indexOf(item);
		if (i >= 0) {
			list.remove(i);
		}
		if (!"delete".equals(type)) {
			list.add(i >= 0 ? i : list.size(), item);
		}
		// The local list changes and the pickers are told before the server answers, and a failed
		// post does not undo the change.
		app.sendBroadcast(new Intent(broadcast));
		if (getToken(app).length() > 0) {
			// When logged out, the change stays local only.
			post(action, name, map("type", type, "content", item.getJSONObject().toString()));
		}
	}

	@Override
	protected void onQueryCompleted(QueryResult result) {
		super.onQueryCompleted(result);
		String action = result.getQuery().getAction();
		String code = result.getApiCode();
		Object data = result.getObjectWithJsonKey("data");
		// Login and register share one success path: the reply's data is read as the user object,
		// saved, and sent as JSON text in the UserInfo extra of the broadcast.
		if ("10000".equals(code) && (HttpLogin_QueryAction.equals(action) || HttpRegister_QueryAction.equals(action))) {
			PlaneUserInfo user = new PlaneUserInfo((JSONObject) data);
			savePlaneUserInfo(app, user);
			Intent intent = new Intent(HttpLogin_QueryAction.equals(action) ? LoginSuccessBroadcast : RegisterSuccessBroadcast);
			intent.putExtra(UserInfo, user.getJSONObject().toString());
			app.sendBroadcast(intent);
		} else if ("10000".equals(code) && (HttpPassengers_QueryAction.equals(action) || HttpContacts_QueryAction.equals(action))) {
			storePassengersOrContacts(HttpPassengers_QueryAction.equals(action), data);
			app.sendBroadcast(new Intent(HttpPassengers_QueryAction.equals(action) ? "UP" : "UC"));
		}
		if (listener != null) {
			// Called for every finished query of this model, success or not, including the
			// passenger and contact loads.
			listener.onAccountCompleted(action, code, message(result));
		}
	}

	public static synchronized PlaneUserInfo getPlaneUserInfo(KxApplication app) {
		if (userInfo == null) {
			userInfo = new PlaneUserInfo();
			// A missing key leaves the empty user, and a JSON error also keeps the empty user made
			// just before.
			String json = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
			if (json != null) {
				try {
					userInfo = new PlaneUserInfo(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return userInfo;
	}

	public static synchronized void savePlaneUserInfo(KxApplication app, PlaneUserInfo info) {
		// The in-memory copy is set before the write, and commit writes synchronously.
		userInfo = info;
		SharedPreferences.Editor e = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		e.putString(KEY_USER, info.getJSONObject().toString());
		e.commit();
	}

	public static synchronized void clearPlaneUserInfo(KxApplication app) {
		// An empty user rather than null, so getToken keeps returning "" instead of failing; the
		// shared lists are emptied at the same time.
		userInfo = new PlaneUserInfo();
		passengers.clear();
		contacts.clear();
		app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_USER).commit();
	}
}
