/*
 * Serves every request on one accepted connection, looping while the server runs, the thread is
 * not interrupted and the connection stays open, and shuts the connection down when it ends.
 */
package com.garbelor.remoteInstallApp;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

public class WorkerThread extends Thread {

	private HttpService mHttpService;
	private HttpServerConnection mConn;
	private WebServer.OnWebServerListener mListener;
	private WebServer webserver;

	public WorkerThread(HttpService httpservice, HttpServerConnection conn,
			WebServer.OnWebServerListener listener, WebServer webserver) {
		this.mConn = conn;
		this.mHttpService = httpservice;
		this.mListener = listener;
		this.webserver = webserver;
	}

	@Override
	public void run() {
		// One context is kept for all requests on this connection.
		HttpContext context = new BasicHttpContext();
		try {
			while (webserver.isLoop() && !Thread.interrupted()

			&& mConn.isOpen()) {
				mHttpService.handleRequest(mConn, context);
			}
		} catch (IOException e) {

			e.printStackTrace();
			// Only an IOException whose message starts with that prefix reports 259; other I/O and
			// HTTP errors are just printed.
			if (mListener != null) {
				String msg = e.getMessage();
				if (msg != null) {
					// 写入APK文件失败
					if (msg.startsWith("File not found >>> '")) {

						mListener.onError(259);
					}
				}
			}
		} catch (HttpException e) {

			e.printStackTrace();

		} finally {
			try {
				mConn.shutdown();
			} catch (IOException e) {

				e.printStackTrace();

			}
		}
	}

}
