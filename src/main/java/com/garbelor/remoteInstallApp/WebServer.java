/*
 * Runs a small HTTP server on its own thread: run picks a free port, binds a ServerSocket, wires
 * the upload and static-content handlers, then accepts connections until close. Each accepted
 * socket is bound to an HTTP connection and served by a WorkerThread on a cached thread pool.
 * isLoop is the shared stop flag, read by the accept loop and by every worker; close clears it and
 * closes the socket, which ends the blocked accept. The reachable address is published in
 * Config.sip.
 */
package com.garbelor.remoteInstallApp;

import android.app.Application;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * @ClassName: WebServer
 * 
 */
public class WebServer extends Thread {

	/**
	 * volatile because close() runs on a different thread than run() and the workers.
	 */
	private volatile boolean isLoop;
	private ServerSocket mServerSocket = null;
	private int mPort;
	private OnWebServerListener mListener;
	private ExecutorService mThreadPool;
	private String url;
	private Timer timer;
	private String localIpAddress;

	private Application app;

	public static interface OnWebServerListener {
		/**
		 * 
		 * @param ip
		 *            本机IP地址
		 */
		public void OnStart(String ip);

		public void onError(int flag);

		/**
		 * 
		 * HTTP监听模块停止监听
		 * 
		 */
		public void OnStop();
	}

	public WebServer(Application app, int port) {
		this.mPort = port;
		this.isLoop = false;
		this.mThreadPool = Executors.newCachedThreadPool();
		this.app = app;
		app.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			// 端口被占用时依次尝试后面的端口，最多5次
			for (int i = 0; i < 5; i++) {
				// Each busy port reports 258 and moves up by one, so a busy 4321 leads to 4322;
				// after five busy checks the loop ends with mPort five higher, used without a
				// further check.
				if (Utils.getSingleton().isLocalPortInUse(mPort)) {
					if (mListener != null) {
						mListener.onError(258);
					}
					mPort = mPort + 1;
				} else {
					break;
				}
			}

			// 初始化IP
			localIpAddress = Utils.getSingleton().getLocalIpAddress();

			// Records the final port, which can differ from Config.PORT after the loop above.
			Config.sip = localIpAddress + ":" + mPort;

			mServerSocket = new ServerSocket(mPort);
			mServerSocket.setReuseAddress(true);

			BasicHttpProcessor httpProcessor = new BasicHttpProcessor();
			httpProcessor.addInterceptor(new ResponseDate());
			httpProcessor.addInterceptor(new ResponseServer());
			httpProcessor.addInterceptor(new ResponseConnControl());
			httpProcessor.addInterceptor(new ResponseContent());

			HttpService httpService = new HttpService(httpProcessor,
					new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());
			HttpParams httpParams = new BasicHttpParams();
			// The 5000 ms read timeout and 8 KiB socket buffer apply to every accepted connection,
			// since these same params are bound to each one below.
			httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
					.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE,
							8 * 1024)
					.setBooleanParameter(
							CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
					.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
					.setParameter(CoreProtocolPNames.ORIGIN_SERVER,
							"WebServer/1.1");
			httpService.setParams(httpParams);

			HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();

			// 文件上传地址
			registry.register("/upload",
					new FileUpHandler(app));

			// Every path other than "/upload" falls to the "*" pattern and CommonHandler.
			registry.register("*", new CommonHandler(app));
			httpService.setHandlerResolver(registry);

			if (mListener != null) {
				mListener.OnStart(localIpAddress);
			}

			timer = new Timer();
			// First run after 100 ms, then every 600000 ms (10 minutes), until close cancels the
			// timer.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					refreshRemoteStatus(false);
				}
			}, 100, 600000);

			isLoop = true;
			while (isLoop) {
				Socket socket = mServerSocket.accept();
				DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
				serverConnection.bind(socket, httpParams);

				Thread t = new WorkerThread(httpService, serverConnection,
						mListener, this);
				t.setDaemon(true);
				mThreadPool.execute(t);
			}
		} catch (Exception e) {
			// 没有被close()关闭时都报错，包括端口绑定失败
			if ((mServerSocket == null || !mServerSocket.isClosed()) && mListener != null) {
				mListener.onError(257);
			}
			// Cleared here too, so workers stop after a failure.
			isLoop = false;
			e.printStackTrace();

		}
	}

	/**
	 * 
	 * 关闭HTTP服务器
	 * 
	 */
	public void close() {

		// Clearing the flag before closing the socket means the accept exception this causes is
		// treated as a shutdown, not an error.
		this.isLoop = false;
		try {
			if (mServerSocket != null) {
				mServerSocket.close();
			}
			if (mListener != null) {
				mListener.OnStop();
			}
			if (timer != null) {
				timer.cancel();
			}
			refreshRemoteStatus(true);
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	public boolean isLoop() {
		return isLoop;
	}

	/**
	 * 强制关闭时给状态地址追加关闭标记
	 * 
	 * @param forceOff
	 */
	private void refreshRemoteStatus(boolean forceOff) {
		if (forceOff) {
			if (url == null) {
				return;
			}
			url += "&status=off";
		}
	}
}
