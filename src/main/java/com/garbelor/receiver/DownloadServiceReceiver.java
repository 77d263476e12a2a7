/*
 * Delivers the download service's cancel, pause and resume broadcasts to a
 * DownloadServiceListener. register creates one receiver per Context and ignores repeat calls for
 * the same Context; unregister removes and unregisters it. onReceive reads the "key" and "pn"
 * extras and dispatches by action string.
 */
package com.garbelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

public class DownloadServiceReceiver extends BroadcastReceiver {

	private static Map<Context, DownloadServiceReceiver> mMapReceiver = new HashMap<Context, DownloadServiceReceiver>();

	private DownloadServiceListener mListener;

	public DownloadServiceReceiver(DownloadServiceListener listener) {
		mListener = listener;
	}

	/**
	 * The listener is bound at first registration; later calls for that Context with another
	 * listener keep the first.
	 */
	public static void register(Context context, DownloadServiceListener listener) {
		if (mMapReceiver.containsKey(context))
			return;
		DownloadServiceReceiver mReceiver = new DownloadServiceReceiver(listener);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.dalvino.downloadservice.cancel");
		mFilter.addAction("com.dalvino.downloadservice.pause");
		mFilter.addAction("com.dalvino.downloadservice.resume");
		context.registerReceiver(mReceiver, mFilter);
		mMapReceiver.put(context, mReceiver);
	}

	public static void unregister(Context context) {
		DownloadServiceReceiver mReceiver = mMapReceiver.remove(context);
		if (mReceiver != null)
			context.unregisterReceiver(mReceiver);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String key = intent.getStringExtra("key");
		String pn = intent.getStringExtra("pn");
		// Both extras must be present for any action, including pause and resume, which never pass
		// pn on.
		if (key == null)
			return;
		if (pn == null)
			return;

		if (action.equals("com.dalvino.downloadservice.cancel")) {
			// 取消
			if (mListener != null)
				mListener.onCancel(key, pn);
		} else if (action.equals("com.dalvino.downloadservice.pause")) {
			if (mListener != null)
				mListener.onPause(key);
		} else if (action.equals("com.dalvino.downloadservice.resume")) {
			// A missing "state" extra reaches onResume as -1.
			int state = intent.getIntExtra("state", -1);
			if (mListener != null)
				mListener.onResume(key, state);
		}

	}

}
