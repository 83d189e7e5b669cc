/*
 * Shows a retry prompt as soon as it is constructed. The reload button runs the given Runnable if
 * one was supplied, and the cancel button only closes the dialog.
 */
package com.quavitia.hotel.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class LoadErrorDialog {
	private Context mContext;
	private AlertDialog mDlg;
	private Runnable mOkListener;

	public LoadErrorDialog(Context context, Runnable okListener) {
		// Any exception while building or showing is printed, and the object then holds no visible
		// dialog.
		try {
			mContext = context;
			mOkListener = okListener;
			mDlg = new AlertDialog.Builder(mContext).create();
			mDlg.setTitle("加载失败，请重试");
			mDlg.setButton("重新加载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mOkListener != null) {
						mOkListener.run();
					}
				}
			});
			mDlg.setButton2("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			mDlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
