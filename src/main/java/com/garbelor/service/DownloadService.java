/*
 * While alive, this service is registered as a listener with both the install/uninstall receiver
 * and the download receiver. It holds lists for downloads in progress, for waiting downloads and
 * for downloader references. No method here fills those lists; onDestroy empties and drops any
 * that exist, then unregisters both listeners.
 */
package com.garbelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garbelor.receiver.AppInstallOrUnInstallListener;
import com.garbelor.receiver.AppInstallOrUnInstallReceiver;
import com.garbelor.receiver.DownloadServiceListener;
import com.garbelor.receiver.DownloadServiceReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadService extends Service implements AppInstallOrUnInstallListener, DownloadServiceListener {

	// 正在下载列表
	private ArrayList<HashMap<String, String>> mCurrentDownloadingLists = null;
	// 等待下载列表
	private ArrayList<HashMap<String, String>> mWaitingDownloadLists = null;
	// 下载器列表
	private HashMap<String, WeakReference<Object>> mDownloaderLists = null;

	@Override
	public void onCreate() {
		super.onCreate();
		AppInstallOrUnInstallReceiver.register(this, this);
		DownloadServiceReceiver.register(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// If the process is killed, the system restarts the service and delivers the last intent
		// again.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCurrentDownloadingLists != null) {
			mCurrentDownloadingLists.clear();
			mCurrentDownloadingLists = null;
		}

		if (mWaitingDownloadLists != null) {
			mWaitingDownloadLists.clear();
			mWaitingDownloadLists = null;
		}

		if (mDownloaderLists != null) {
			mDownloaderLists.clear();
			mDownloaderLists = null;
		}

		// These calls pair with the registrations made in onCreate.
		AppInstallOrUnInstallReceiver.unregister(this);
		DownloadServiceReceiver.unregister(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The receiver callbacks for resume, pause and cancel do nothing here.
	 */
	@Override
	public void onResume(String url, int currentThreadId) {

	}

	@Override
	public void onPause(String url) {

	}

	@Override
	public void onCancel(String url, String packageName) {

	}
}
