package com.garbelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garbelor.normalCode.util.AppUtil;
import com.garbelor.remoteInstallApp.Config;
import com.garbelor.util.Axis;

/**
 * Remote install: tells the user which address to open in a phone's browser on the same network.
 * When an uploaded apk is older than the installed app, it offers to uninstall the installed one
 * first and installs the upload once the removal is seen.
 */
public class RemoteActivity extends Base {
	/** What FileUpHandler sends when the upload is older than the installed app. */
	public static final int MSG_OLDER_APK = 1;

	/** Set while the user has asked to uninstall the installed app before installing the upload. */
	public static boolean uninstall_flag;
	/**
	 * The apk path waiting for the installed app's removal; null when none is waiting.
	 */
	private static String pendingApkPath;

	/**
	 * Bound to the main looper, so the dialog opens on the UI thread whatever thread sends the
	 * message.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The message is dropped unless RemoteActivity is the current page. The keys
			// "mPackageName" and "path" must match the sender's.
			if (msg.what == MSG_OLDER_APK && Base.getInstance() instanceof RemoteActivity) {
				((RemoteActivity) Base.getInstance()).offerUninstall(msg.getData().getString("mPackageName"),
						msg.getData().getString("path"));
			}
		}
	};

	/** The installed app is gone: installs the upload that waited for it. */
	public static void hasUninstall() {
		uninstall_flag = false;
		// Installs only once: the path is cleared afterwards, so a second call does nothing.
		if (pendingApkPath != null) {
			// Base.getInstance() is the current page, used here as the context.
			AppUtil.install(Base.getInstance(), pendingApkPath);
			pendingApkPath = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tip = new TextView(this);
		tip.setBackgroundResource(R.drawable.uninstall_bg);
		tip.setTextColor(Color.WHITE);
		tip.setGravity(Gravity.CENTER);
		// setTextSize(float) counts in sp, so dividing by scaledDensity turns the scaled pixel
		// size into sp.
		tip.setTextSize(Axis.scaleText(48) / getResources().getDisplayMetrics().scaledDensity);
		tip.setText(getString(R.string.remote_tip, "http://" + Config.sip));
		setContentView(tip);
		// The flag stays true while this page is up. commit writes it synchronously.
		getSharedPreferences("test", Activity.MODE_PRIVATE).edit().putBoolean("isRemotepage", true).commit();
	}

	private void offerUninstall(final String packageName, final String apkPath) {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.remote_older, packageName))
				.setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						uninstall_flag = true;
						// The path is stored before the uninstall starts, so hasUninstall finds it
						// once the removal is seen. Cancelling the dialog leaves both unset.
						pendingApkPath = apkPath;
						Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.text_cancel, null)
				.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the flag and opens MainActivity. Returning true keeps the default back
		// handling from running too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getSharedPreferences("test", Activity.MODE_PRIVATE).edit().putBoolean("isRemotepage", false).commit();
			setActivity(MainActivity.class, false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
