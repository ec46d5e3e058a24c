/*
 * Receives download status callbacks on the given Handler's thread and turns them into
 * DownloadNotifier calls. Each result carries a download key whose hashCode becomes the
 * notification id, so every callback for one key lands on the same notification.
 */
package com.privodex.launcher.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.privodex.launcher.Launcher;

/**
 * 接收处理下载状态回调
 *
 */
public class DownloadReceiver extends ResultReceiver {
	private DownloadNotifier notifier;
	public DownloadReceiver(final Handler handler) {
		super(handler);
		// The notifier uses the Launcher instance as its Context.
		notifier = new DownloadNotifier(Launcher.getInstance());
	}

	@Override
	protected void onReceiveResult(final int resultCode, final Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		final String downKey = resultData.getString("download_key");
		// If the Bundle has no "download_key", the key is null and the hashCode call throws. Two
		// keys with equal hash codes share one notification.
		final int notificationId = downKey.hashCode();
		String fileName = null;
		long downFileLength = 0;		
		// 40001 starts the notification, 40002 updates progress, 40003 marks it finished and 41001
		// reports an error; other codes are ignored.
		switch(resultCode) {
			case 40001:
				fileName = resultData.getString("download_file_name");
				notifier.beginDownload(notificationId, fileName);
				break;
			case 40002:
				long curDownLength = resultData.getLong("cur_download_length");
				downFileLength = resultData.getLong("download_file_length");
				notifier.updateProgress(notificationId, curDownLength, downFileLength);
				break;
			case 40003:
				String downFilePath = resultData.getString("download_file_path");
				notifier.notifyFinished(notificationId, downFilePath);

				break;
			case 41001:
				String exceptionDesc = resultData.getString("download_exception_desc");
				notifier.notifyError(notificationId, exceptionDesc);
				break;
			default:
				break;
		}	
	}

}
