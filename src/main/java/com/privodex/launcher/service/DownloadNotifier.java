/*
 * Shows and updates one status-bar notification per download, keyed by an int id. beginDownload
 * must come first, because it creates the Notification and records the file name. updateProgress,
 * notifyFinished and notifyError only update the notification for ids stored there. The
 * Notification objects are kept and reused, so each update rewrites the same entry in the
 * notification manager.
 */
package com.privodex.launcher.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.privodex.launcher.ApkUtils;
import com.privodex.launcher.activity.InstallActivity;

import java.io.File;
import java.util.HashMap;

/**
 * 下载通知栏信息处理类
 *
 */
public class DownloadNotifier {
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Both maps are keyed by the boxed notification id and are filled together in beginDownload;
	 * no shown method removes entries.
	 */
	private HashMap notifications = new HashMap();
	private HashMap fileNames = new HashMap();
	
	public DownloadNotifier(final Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	void updateProgress(final int notificationId, final long currentLength, final long totalLength) {
		final Notification notification = (Notification)notifications.get(notificationId);
		if(notification != null) {
			// Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
			// 2048 = 25. A totalLength of 0 throws ArithmeticException.
			int percent = (int)((currentLength * 100) / totalLength);
			String fileName = (String)fileNames.get(notificationId);
			notification.setLatestEventInfo(context, fileName, "下载进度:" + percent +"%", null);
			notificationManager.notify(notificationId, notification);
		}	
	}
	
	boolean beginDownload(final int notificationId, final String fileName) {
		// A repeated id returns false and leaves the existing notification as it is.
		if(notifications.containsKey(notificationId)) {
			return false;
		}
		// The first notification shows a generic "downloading" title; the file name appears only
		// from the first progress update.
		Notification notification = new Notification(android.R.drawable.stat_sys_download, "正在下载", System.currentTimeMillis());
		notification.setLatestEventInfo(context, "正在下载", "下载进度:0%", null);
		//表明客户端点击该条通知后自动删除通知条目, cancel()
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificationId, notification);
		notifications.put(notificationId, notification);
		fileNames.put(notificationId, fileName);
		return true;
	}

	void notifyFinished(final int notificationId, final String downFilePath) {
		// 提示安装应用,点击通知时跳转到InstallActivity中处理应用安装
		ApkUtils.installApk(context, new File(downFilePath));
		Notification notification = (Notification)notifications.get(notificationId);
		if(notification != null) {
			Intent installIntent = new Intent(context, InstallActivity.class);
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.putExtra("path", downFilePath);
			// The activity receives the file path and the APK MIME type as extras, so a tap on the
			// notification can start the install.
			installIntent.putExtra("type", "application/vnd.android.package-archive");
			String fileName = (String)fileNames.get(notificationId);
			notification.setLatestEventInfo(context, fileName + "(下载完成)" , "点击安装",
			PendingIntent.getActivity(context, 1001, installIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			//表明客户端点击该条通知后自动删除通知条目, cancel()
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(notificationId, notification);
		}	
	}
	
	void notifyError(final int notificationId, final String errorDesc) {
		Notification notification = (Notification)notifications.get(notificationId);
		if(notification == null) {
			return;
		}
		String fileName = (String)fileNames.get(notificationId);
		// The body shows a fixed network-error text.
		notification.setLatestEventInfo(context, fileName, "网络异常." , null);
		notificationManager.notify(notificationId, notification);
	
	}	
}
