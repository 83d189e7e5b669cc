/*
 * Builds and shows a two-button alert on each showAlert call, keeping only the latest dialog so
 * that dismissDialog can close it.
 */
package com.quavitia.hotel.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalritec.libs.util.SclTools;

public class ShowDialog {

	private Context mContext;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;

	public ShowDialog(Context context) {
		super();
		this.mContext = context;
	}

	public void showAlert(String title, String msg, String ok, String cancel,
			final Runnable ensureRun) {
		builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		// A message that SclTools.isEmpty reports as empty is shown as an empty string.
		builder.setMessage(SclTools.isEmpty(msg) ? "" : msg);
		builder.setNegativeButton(cancel,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(ok,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ensureRun runs only when supplied, and the alert closes after either
						// button is pressed.
						if (ensureRun != null) {
							ensureRun.run();
						}
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	public void dismissDialog() {
		// Only the most recently shown dialog is referenced, so earlier ones from repeated
		// showAlert calls are not closed here.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
