/*
 * Downloads an image in the background and hands it to ImageCache. start queues a task on a pool
 * of three threads. The task skips the download when ImageCache.load already finds the file name,
 * and otherwise streams the response into that file under Config.getSaveRoot() and reloads it
 * through ImageCache. The view is held weakly and only asked to redraw through postInvalidate.
 */
package com.garbelor.ImageDownloader;

import android.graphics.Bitmap;
import android.view.View;

import com.garbelor.cache.ImageCache;
import com.garbelor.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageDownloader {
	private static ImageDownloader instance = null;
	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			64);
	/**
	 * Three core and three maximum threads share a 64-slot queue; once 64 tasks are waiting,
	 * execute throws RejectedExecutionException under the default policy.
	 */
	private ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 120000,
			TimeUnit.MILLISECONDS, workQueue);

	private ImageDownloader() {
	}

	public void start(String _url, View _invalidateView) {
		pool.execute(new AsyncImageTask(_url, _invalidateView));
	}

	public static ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	private final class AsyncImageTask implements Runnable {
		private String url = null;
		private WeakReference<View> viewRef = null;

		public AsyncImageTask(String url, View view) {
			this.url = url;
			viewRef = new WeakReference<View>(view);

		}

		public void run() {
			InputStream ins = null;
			// The file name is everything after the last '/', so "img/a/icon.png" gives
			// "icon.png"; a string with no '/' is used whole.
			String filename = url.substring(url.lastIndexOf('/') + 1);
			try {
				View iv = viewRef.get();
				if (ImageCache.load(filename) != null) {
					if (iv != null)
						iv.postInvalidate();
					return;
				} else {
					ins = HttpUtils.getStreamFromURL(url);
					File file = new File(Config.getSaveRoot(), filename);
					System.out.println(Config.getSaveRoot() + ":" + filename);
					if (!file.exists())
						file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					int len = -1;
					byte buffer[] = new byte[1024];
					while ((len = ins.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
						// Pauses 10 ms per read of at most 1024 bytes, so a 100 KB file takes at
						// least about one second.
						Thread.sleep(10);
					}
					try {
						fos.close();
					} catch (Exception e) {
					}

					// Reloading through the cache decodes the file just written, so the redraw
					// that follows can find the bitmap.
					Bitmap bitmap = ImageCache.load(filename);

					if (iv != null && bitmap != null)
						iv.postInvalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class HttpUtils {
		public static InputStream getStreamFromURL(String imageURL) {
			InputStream in = null;
			try {
				URL url = new URL(imageURL);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				in = urlConn.getInputStream();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return in;
		}
	}
}
