/*
 * Owns one WebServer on Config.PORT, starting it as a daemon thread on onStartCommand and closing
 * it on onDestroy.
 */
package com.garbelor.remoteInstallApp;

import android.app.Application;

public class RemoteInstallAppService {
	private WebServer mWebServer = null;

	public RemoteInstallAppService(Application app) {
		mWebServer = new WebServer(app, Config.PORT);
	}

	public void onStartCommand() {
		try {
			// Skips start while the server loop is running.
			if (!mWebServer.isLoop()) {
				mWebServer.setDaemon(true);
				mWebServer.start();
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	public void onDestroy() {
		closeWebServer();
	}

	private void closeWebServer() {
		if (mWebServer != null) {
			mWebServer.close();
		}
	}

}
