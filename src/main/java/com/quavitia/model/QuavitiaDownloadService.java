/*
 * Reports download stages as system notifications by overriding the start, progress, finish and
 * failed hooks of KxDownloadService. onCreate must run first, because every hook uses the
 * notification and manager it creates. Each hook sets the flags, icon, title, progress-bar
 * visibility and a status label on the custom layout. It then posts under the id that getNotifid
 * keeps for the download's display title, so each later stage replaces the same entry.
 */
package com.quavitia.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxDownloadService;
import com.quavitia.hotel.R;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

/**
 * One Notification object is shared by all downloads. Every callback rewrites flags and the views
 * before notify, and the per-title id keeps each download a separate entry; a finished package's
 * entry is a copy that alone carries its install intent.
 */
public class QuavitiaDownloadService extends KxDownloadService {

	private Notification notification;
	private NotificationManager notificationManager;
	private int iconResId = android.R.drawable.ic_menu_save;
	private HashMap<String, Integer> notifids = new HashMap<String, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();

		notification = makeNotification();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	protected void downloadStart(KxDownloadBean bean) {
		// Ongoing plus no-clear keeps the user from dismissing an entry mid-download. The bar
		// stays hidden behind a connecting label until the first progress call.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notification.contentView.setImageViewResource(R.id.icon, iconResId);
		notification.contentView.setTextViewText(R.id.title, bean.showDownloadTitle());
		notification.contentView.setViewVisibility(R.id.progress, View.GONE);
		notification.contentView.setTextViewText(R.id.progresslabel, "正在连接...");
		notificationManager.notify(getNotifid(bean.showDownloadTitle()), notification);
	}

	@Override
	protected void downloadProgress(KxDownloadBean bean, int totalSize, int progressSize) {
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notification.contentView.setImageViewResource(R.id.icon, iconResId);
		notification.contentView.setTextViewText(R.id.title, bean.showDownloadTitle());
		notification.contentView.setViewVisibility(R.id.progress, View.VISIBLE);
		notification.contentView.setProgressBar(R.id.progress, totalSize, progressSize, false);
		// 100f makes the division floating point. For example, progressSize 512 of totalSize 2048
		// gives 100 * 512 / 2048 = 25.00%.
		notification.contentView.setTextViewText(R.id.progresslabel, String.format("%.2f%%", 100f * progressSize / totalSize));
		notificationManager.notify(getNotifid(bean.showDownloadTitle()), notification);
	}

	@Override
	protected void downloadFinish(KxDownloadBean bean) {
		// Auto-cancel lets a tap or a clear remove the finished entry.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setImageViewResource(R.id.icon, iconResId);
		notification.contentView.setTextViewText(R.id.title, bean.showDownloadTitle());
		notification.contentView.setViewVisibility(R.id.progress, View.GONE);
		notification.contentView.setTextViewText(R.id.progresslabel, bean.name().endsWith(".apk") ? "下载完成，点击安装" : "下载完成");

		Notification posted = notification;
		if (bean.name().endsWith(".apk")) {
			// The request code is the entry's own id, keeping each download's install
			// PendingIntent apart. FLAG_UPDATE_CURRENT refreshes a matching existing one.
			PendingIntent pi = PendingIntent.getActivity(this,
					getNotifid(bean.showDownloadTitle()),
					getInstallApkIntent(bean.path(), bean.name()),
					PendingIntent.FLAG_UPDATE_CURRENT);
			// A copy carries the install intent, so later entries of the shared object offer none.
			posted = notification.clone();
			posted.contentIntent = pi;
		}

		notificationManager.notify(getNotifid(bean.showDownloadTitle()), posted);
	}

	@Override
	protected void downloadFailed(KxDownloadBean bean) {
		// Failed entries become dismissable like finished ones and carry no install intent.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setImageViewResource(R.id.icon, iconResId);
		notification.contentView.setTextViewText(R.id.title, bean.showDownloadTitle());
		notification.contentView.setViewVisibility(R.id.progress, View.GONE);
		notification.contentView.setTextViewText(R.id.progresslabel, "下载失败");
		notificationManager.notify(getNotifid(bean.showDownloadTitle()), notification);
	}

	private int getNotifid(String title) {
		// The first call for a title picks a random id in [0, 1000000) and caches it. Two
		// downloads with the same display title therefore share one entry.
		Integer result = notifids.get(title);
		if (result == null) {
			result = new Random().nextInt(1000000);
			notifids.put(title, result);
		}
		return result;
	}

	private Intent getInstallApkIntent(String path, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path, name)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the installer activity start from a PendingIntent fired outside any
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private Notification makeNotification() {
		// Small icon and ticker text are set only here, so every post of the shared object repeats
		// the same ticker.
		Notification n = new Notification();
		n.icon = iconResId;
		n.tickerText = "开始下载";
		n.contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
		return n;
	}
}
