/*
 * Static helpers around the Android framework. The screen size is cached by set, which the size
 * getters also call while the cache is still zero. The device id prefers the system Android id and
 * falls back to Sp's stored UUID. recordMessage appends a call to the pending list and saves all
 * of it through Sp, so Sp.init must come first for both.
 */
package com.quavitia.hotel.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quavitia.hotel.bean.CallMessage;

import java.io.File;
import java.util.List;

/**
 * Helpers of the older hotel screens.
 */
public class Tools {
	/** Umeng statistics on */
	public static boolean UMENG = true;
	/** Request logging */
	public static boolean DEBUG = false;

	/**
	 * Zero until set runs; the getters treat zero or less as not yet measured.
	 */
	private static int sScreenWidth;
	private static int sScreenHeight;

	/** One-time setup from the first screen: the screen size. */
	public static void set(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		sScreenWidth = dm.widthPixels;
		sScreenHeight = dm.heightPixels;
	}

	public static int getScreenWidth(Activity act) {
		if (sScreenWidth <= 0) {
			set(act);
		}
		return sScreenWidth;
	}

	public static int getScreenHeight(Activity act) {
		if (sScreenHeight <= 0) {
			set(act);
		}
		return sScreenHeight;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static int dp2px(Context context, float dp) {
		return com.quavitia.apps.Tools.dp2px(context, dp);
	}

	public static boolean isWifiConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which counts as not on Wi-Fi.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static Bitmap drawableToBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			// Hands back the bitmap the drawable already holds instead of drawing a new one.
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables without an intrinsic size, such as a plain colour, report -1. Clamping to 1
		// gives a 1×1 bitmap instead of a failing createBitmap.
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bitmap;
	}

	/** The image saved at path, or null. */
	public static Bitmap loadImage(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		// Also null when the file exists but cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	/** A Baidu city name without its "市" ending, as the hotel server names cities. */
	public static String getCityString(String city) {
		// "北京市" becomes "北京"; names without the ending, and null, pass through unchanged.
		if (city != null && city.endsWith("市")) {
			return city.substring(0, city.length() - 1);
		}
		return city;
	}

	/** Whether a package is installed. */
	public static boolean isPackageInstalled(Context context, String pkg) {
		return getAppVersionCode(context, pkg) > 0;
	}

	/** The installed package's version code, -1 when absent. */
	public static int getAppVersionCode(Context context, String pkg) {
		try {
			// Clamping to at least 1 lets an installed package whose versionCode is 0 still count
			// as installed, since -1 is the only not-found value.
			return Math.max(1, context.getPackageManager().getPackageInfo(pkg, 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** Copies text to the clipboard; false when nothing went wrong (the caller then says 已复制). */
	public static boolean copyContent(String text, Context context) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
		return false;
	}

	/** Opens the SMS app with the message. */
	public static void sendSMS(String message, Context context) {
		// "smsto:" with no number leaves the recipient for the user to choose.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", message);
		// Needed when context is not an Activity, which cannot start an activity outside a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Whether a "main,ext" number is shown in the extension dialog rather than dialled at once:
	 * the dialler cannot be relied on to send the extension after the pause.
	 */
	public static boolean showsExtensionDialog() {
		return true;
	}

	/** Fills a call record with the time and keeps it for the next log upload. */
	public static void recordMessage(List<CallMessage> messages, CallMessage message) {
		message.setmEvt("call");
		// Seconds since the epoch, as a decimal string.
		message.setmTouch(String.valueOf(System.currentTimeMillis() / 1000));
		messages.add(message);
		// Saves the whole given list in place of the stored one. The caller should pass the list
		// read from Sp.getCallMessages, or calls not yet uploaded are dropped.
		Sp.putCallMessages(messages);
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null or blank Android id falls back to the generated id kept in Sp.
		return isEmpty(id) ? Sp.getDeviceId() : id;
	}

	public static void showKeyInput(Activity act, EditText edit) {
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyInput(Activity act, EditText edit) {
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
}
