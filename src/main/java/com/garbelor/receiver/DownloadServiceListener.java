/*
 * Callback type through which download cancel, pause and resume broadcasts reach their handler.
 */
package com.garbelor.receiver;

public interface DownloadServiceListener {

	public abstract void onCancel(String key, String pn);

	public abstract void onPause(String key);

	public abstract void onResume(String key, int statusCode);

}
