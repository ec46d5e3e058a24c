/*
 * Downloads a file over HTTP into a storage folder and reports progress to the caller's
 * ResultReceiver. Each request names a URL, a file name, an optional folder and an auto-install
 * flag. Bytes go to a name plus ".tmp" file that a later request resumes with a Range header. The
 * file is renamed to its final name once complete. The downloading flag is set for the whole of
 * onHandleIntent, and onStart uses it to turn away new requests while a download is running.
 */
package com.privodex.launcher.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.privodex.launcher.ApkUtils;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.network.ConnectionType;
import com.privodex.launcher.network.NetworkStateHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 下载文件,并通过ResultReceiver回报下载状态.
 */
public class DownloadService extends IntentService {
	/**
	 * True from the start of onHandleIntent until it returns; onStart reads it to allow only one
	 * download at a time.
	 */
	private boolean downloading;

	public DownloadService() {
		super("DownloadService");
	}

	public DownloadService(final String name) {
		super(name);
	}

	/**
	 * Takes the text after the first "/" in a Content-Range value, so "bytes 100-199/1000" gives
	 * 1000. Null, empty or unparsable values (such as "*") give -1, which later means the total
	 * length is unknown.
	 */
	private long parseTotalLength(final String contentRange) {
		long result = -1;
		if (contentRange == null || contentRange.length() == 0) {
			return -1;
		}
		final String totalLength = contentRange.substring(contentRange.indexOf("/") + 1,
				contentRange.length());
		try {
			result = Long.valueOf(totalLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Both paths are made canonical, so ".." and links are resolved before comparing. The trailing
	 * separator stops "/a/dl" from matching "/a/dl2/x". Any IOException counts as outside.
	 */
	private static boolean isInsideDir(final File dir, final File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null when NetworkStateHolder reports no connection; every caller checks for null.
	 */
	private HttpURLConnection openConnection(final URL url, final boolean isUseProxy)
			throws IOException {

		HttpURLConnection connection = null;
		final ConnectionType currentType = NetworkStateHolder.getCurrent();
		if (currentType.isConnected()) {
			if (isUseProxy) {
				connection = (HttpURLConnection) url.openConnection(getProxy());
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}

			// 设置请求属性
			connection.setRequestMethod("GET");
			connection.setRequestProperty("User-Agent", "Example Home");
			// 允许从服务器读入数据,默认为true
			connection.setDoInput(true);
			// 不向服务器写数据
			connection.setDoOutput(false);
			// 不使用缓存
			connection.setUseCaches(false);
			// Redirects are followed by hand in onHandleIntent so that the Range header can be set
			// again on each hop.
			connection.setInstanceFollowRedirects(false);
		}
		return connection;
	}

	/**
	 * Returns NO_PROXY when no proxy host is found. Otherwise it returns an HTTP proxy that is not
	 * resolved here.
	 */
	private Proxy getProxy() {
		Proxy proxy = Proxy.NO_PROXY;
		final Context appCtx = getApplicationContext();
		String proxyHost = "";
		String proxyPort = "";
		// From API 14 on, the proxy comes from the JVM system properties; older releases read it
		// from android.net.Proxy.
		if(Build.VERSION.SDK_INT >= 14) {
			proxyHost = System.getProperties().getProperty("http.proxyHost");
			proxyPort = System.getProperties().getProperty("http.proxyPort");
		} else {
			proxyHost = android.net.Proxy.getHost(appCtx);
			proxyPort = String.valueOf(android.net.Proxy.getPort(appCtx));
		}
		if (proxyHost != null) {
			InetSocketAddress sa = InetSocketAddress.createUnresolved(proxyHost, Integer.valueOf(proxyPort));
			proxy = new Proxy(Proxy.Type.HTTP, sa);
		}
		return proxy;
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		downloading = true;
		// 指定的下载地址
		final String urlStr = intent.getStringExtra("url_to_download");
		// 获取下载文件名称
		final String fileName = intent.getStringExtra("file_name");
		// SD卡下载子目录
		String downloadFolder = intent.getStringExtra("download_folder");
		// 是否自动安装获取到的apk文件
		final boolean autoInstall = intent.getBooleanExtra("auto_install", true);

		System.out.println("onHandleIntent");
		System.out.println("url=" + urlStr);
		System.out.println("fileName=" + fileName);
		System.out.println("downloadFolder=" + downloadFolder);
		System.out.println("autoInstall=" + autoInstall);

		// Normalises the folder to have a leading and a trailing slash, so "apps" becomes "/apps/"
		// and can be joined directly to the storage path.
		if (downloadFolder == null) {
			downloadFolder = "/ksm_download/";
		}
		if (!downloadFolder.startsWith("/")) {
			downloadFolder = "/" + downloadFolder;
		}
		if (!downloadFolder.endsWith("/")) {
			downloadFolder += "/";
		}
		// 如果下载的文件名为空则取消本次操作.
		if (fileName == null) {
			System.out.println("fileName can't be null");
			downloading = false;
			return;
		}

		// 最终文件的存储目录
		String storeageDir = null;
		if(ApkUtils.isExternalStorageAvailable()) {
			storeageDir = Environment.getExternalStorageDirectory().getPath() + downloadFolder;
		} else {	// 如果SD卡不存在或无法使用,则将应用下载的apk文件存储到应用缓存目录
			storeageDir = getCacheDir().getPath() + "/";
		}

		File saveDir = new File(storeageDir);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// 目标文件下载存储临时文件
		final File downloadTmpFile = new File(storeageDir + fileName + ".tmp");
		// 目标文件下载完成后的最终文件
		final File downloadFile = new File(storeageDir + fileName);
		// 文件必须位于存储目录之内
		if (!isInsideDir(saveDir, downloadFile) || !isInsideDir(saveDir, downloadTmpFile)) {
			System.out.println("fileName is not valid: " + fileName);
			downloading = false;
			return;
		}
		// 下载文件如果已存在且需要自动安装,则安装并退出
		if(downloadFile.exists() && autoInstall) {
			ApkUtils.installApk(getApplicationContext(), downloadFile);
			downloading = false;
			return;
		}
		// 已下载的临时文件长度
		final long fileTmpLength = downloadTmpFile.exists() ? downloadTmpFile.length() : 0;

		final Bundle resultData = new Bundle();
		resultData.putString("download_key", urlStr);

		final ResultReceiver receiver = intent.getParcelableExtra("receiver");
		try {
			final ConnectionType currentType = NetworkStateHolder.getCurrent();
			boolean isUseProxy = false;
			// The WAP connection types are the only ones sent through the proxy.
			if(currentType == ConnectionType.CONNECTION_CMWAP || currentType == ConnectionType.CONNECTION_CTWAP) {
				isUseProxy = true;
			}
			HttpURLConnection httpConn = openConnection(new URL(urlStr), isUseProxy);

			if(httpConn == null) {
				System.out.println("当前获取的连接为空");
				return;
			}
			// 从临时文件已有的长度处续传
			httpConn.setRequestProperty("RANGE", String.format("bytes=%d-", fileTmpLength));
			// 以随机读取的方式打开文件
			final RandomAccessFile oSavedFile = new RandomAccessFile(downloadTmpFile, "rwd");
			// 移动文件指针到指定位置
			oSavedFile.seek(fileTmpLength);
			// 改变文件权限
			if (Runtime.getRuntime().exec("chmod 604 " + downloadTmpFile.getAbsolutePath())
					.waitFor() == 0) {
				System.out.println("chomod success");
			} else
				System.out.println("chomod failed");
			// 连接服务器
			httpConn.connect();

			// 最多跟随3次重定向
			if (httpConn.getResponseCode() == 302) {
				for (int i = 0; i < 3 && httpConn != null; i++) {
					final URL endURL = new URL(httpConn.getHeaderField("location"));
					httpConn = openConnection(endURL, isUseProxy);
					if(httpConn != null) {
						httpConn.setRequestProperty("RANGE", String.format("bytes=%d-", fileTmpLength));
						httpConn.connect();
						if (httpConn.getResponseCode() != 302) {
							break;
						}
					}
				}
				if (httpConn == null) {
					System.out.println("当前获取的连接为空");
					oSavedFile.close();
					return;
				}
			}

			// 获取需要下载的文件大小
			long fileLength = parseTotalLength(httpConn.getHeaderField("Content-Range"));
			// 服务器未按范围返回时从头下载
			final boolean isPartial = httpConn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			final long startLength = isPartial ? fileTmpLength : 0;
			// Without Content-Range the total is derived; for example, 300 bytes resumed plus a
			// Content-Length of 700 gives 1000.
			if (fileLength < 0 && httpConn.getContentLength() >= 0) {
				fileLength = startLength + httpConn.getContentLength();
			}
			if (!isPartial) {
				oSavedFile.setLength(0);
				oSavedFile.seek(0);
			}
			resultData.putLong("cur_download_length", startLength);
			resultData.putLong("download_file_length", fileLength);
			resultData.putString("download_key", urlStr);
			resultData.putString("download_file_name", fileName);
			// Sent once before any bytes are read, carrying the starting length and the total.
			receiver.send(40001, resultData);
			final byte[] blocks = new byte[512 * 1024];
			final InputStream iStream = new BufferedInputStream(httpConn.getInputStream());
			long downloadSize = startLength;
			// Each chunk is written at downloadSize, and 40002 is sent after every chunk with the
			// running byte count.
			for (int ends = 0; (ends = iStream.read(blocks)) != -1;) {
				// 写入指定大小文件
				oSavedFile.write(blocks, 0, ends);
				downloadSize += ends;
				// 移动文件指针到指定位置
				oSavedFile.seek(downloadSize);
				// 传递curDownloadLength和fileLength是为了计算下载进度
				resultData.putLong("cur_download_length", downloadSize);
				resultData.putLong("download_file_length", fileLength);
				receiver.send(40002, resultData);
			}
			httpConn.disconnect();
			oSavedFile.close();
			// The file is renamed and 40003 is sent only when the total is unknown or the byte
			// counts match. A short read leaves the temp file in place for the next resume.
			if (fileLength < 0 || downloadSize == fileLength) {
				File realDownloadFile = new File(storeageDir + fileName);
				if (realDownloadFile.exists()) {
					realDownloadFile.delete();
				}
				downloadTmpFile.renameTo(realDownloadFile);
				resultData.putString("download_file_path", realDownloadFile.getAbsolutePath());
				receiver.send(40003, resultData);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// IOExceptions are sent to the receiver as 41001 with the message;
			// InterruptedException from waitFor is only logged.
			resultData.putString("download_exception_desc", "网络连接出问题,详细报错信息:" + e.getMessage());
			receiver.send(41001, resultData);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit from the try, including the early returns, so the flag is always
			// cleared there.
			downloading = false;
		}
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		// While a download is running, the new intent is dropped, not queued, and the launcher
		// shows a message instead.
		if (downloading) {
			final Launcher launcher = Launcher.getInstance();
			launcher.postMessage("只支持单线程下载");
		} else {
			super.onStart(intent, startId);
		}
	}
}
