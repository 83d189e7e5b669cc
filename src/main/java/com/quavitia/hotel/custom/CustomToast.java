/*
 * Shows a short toast with the given text.
 */
package com.quavitia.hotel.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's short message toast.
 */
public class CustomToast {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
