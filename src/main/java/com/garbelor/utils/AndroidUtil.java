package com.garbelor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;

import com.garbelor.Base;
import com.ixrivo.view.CustomProgressDialog;

import java.io.File;

public class AndroidUtil {
	/** The codes moveApp answers the screen's handler with. */
	public static final int MOVE_SUCCESS = 1234, MOVE_FAILED = 1235, MOVE_PATH = 12345;
	/**
	 * Up to 10 checks 500 ms apart, so the move has about 5 s to show.
	 */
	private static final int MOVE_WAIT_STEPS = 10;
	private static final long MOVE_WAIT_MS = 500;

	/** Uninstalls a package with the package manager's command, for boxes without an installer. */
	public static void adbUninstall(String packageName) {
		try {
			// The array form runs pm without a shell. waitFor blocks the calling thread until pm
			// ends, and a failure is only printed.
			Runtime.getRuntime().exec(new String[]{"pm", "uninstall", packageName}).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves an app to the SD card (toSD) or back to internal storage by reinstalling its apk
	 * through the root shell, waits for the package to show up in its new place, closes the
	 * dialog and answers the handler: MOVE_PATH with the new path and MOVE_SUCCESS, or MOVE_FAILED.
	 */
	public static void moveApp(final Handler handler, final String apkPath, final String packageName,
			final String apkName, final CustomProgressDialog dialog, final boolean toSD) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pm's -s installs onto external storage and -f onto internal; -r replaces the app
				// and keeps its data.
				Shell.execShell("pm install -r " + (toSD ? "-s " : "-f ") + apkPath);
				String newPath = null;
				for (int i = 0; i < MOVE_WAIT_STEPS && newPath == null; i++) {
					try {
						Thread.sleep(MOVE_WAIT_MS);
						String dir = Base.getInstance().getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
						// Done once sourceDir lies under the expected place: /mnt/asec/ for the SD
						// card, /data/app/ for internal storage.
						if (dir.contains(toSD ? "/mnt/asec/" : "/data/app/")) {
							newPath = dir;
						}
					} catch (InterruptedException | PackageManager.NameNotFoundException e) {
						// A missing package or an interrupt ends the wait early, and MOVE_FAILED
						// is sent.
						break;
					}
				}
				// The dialog closes on the handler's thread. It is posted first, so it runs before
				// the answers.
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
				if (newPath != null) {
					// MOVE_PATH goes first so the screen has the new path when MOVE_SUCCESS
					// arrives; both go through one handler, which keeps their order.
					Message pathMsg = handler.obtainMessage(MOVE_PATH);
					Bundle data = new Bundle();
					data.putString("path", newPath);
					pathMsg.setData(data);
					handler.sendMessage(pathMsg);
					handler.sendEmptyMessage(MOVE_SUCCESS);
				} else {
					handler.sendEmptyMessage(MOVE_FAILED);
				}
			}
		}).start();
	}

	private static String available(Context context, File dir) {
		// StatFs measures the file system holding the directory; Formatter gives text such as "1.2
		// GB".
		StatFs stat = new StatFs(dir.getPath());
		return Formatter.formatFileSize(context, stat.getAvailableBytes());
	}

	private static String total(Context context, File dir) {
		StatFs stat = new StatFs(dir.getPath());
		return Formatter.formatFileSize(context, stat.getTotalBytes());
	}

	public static String getRomAvailableSize(Context context) {
		return available(context, Environment.getDataDirectory());
	}

	public static String getRomTotalSize(Context context) {
		return total(context, Environment.getDataDirectory());
	}

	public static String getSDAvailableSize(Context context) {
		return available(context, Environment.getExternalStorageDirectory());
	}

	public static String getSDTotalSize(Context context) {
		return total(context, Environment.getExternalStorageDirectory());
	}
}
