/*
 * Turns package-removal broadcasts, and the app's own system-uninstall broadcast, into updates of
 * the tile that stands for the removed package. Callers first record each uninstallable tile with
 * putUninstall, keyed by package name and held weakly, together with the screen that shows it.
 * register must run for a Context before broadcasts arrive, since it also loads the "test"
 * preferences that onReceive reads. Both receiver paths end in uninstall(pn), which refreshes the
 * tile, the checked count and key handling, then drops the entry.
 */
package com.garbelor.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.garbelor.Base;
import com.garbelor.RemoteActivity;
import com.garbelor.config.Config;
import com.garbelor.screen.Bang2KeyHandler;
import com.garbelor.screen.BangScreen2;
import com.ixrivo.view.IconTile2;
import com.ixrivo.view.Tile;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppInstallOrUnInstallReceiver extends BroadcastReceiver {

	/**
	 * One receiver per Context; its presence makes register a no-op for that Context and lets
	 * unregister find what to remove.
	 */
	private static Map<Context, AppInstallOrUnInstallReceiver> mMapReceiver = new HashMap<Context, AppInstallOrUnInstallReceiver>();
	private static BroadcastReceiver SysUninstallReceiver;
	public static BangScreen2 bangScreen2;

	private static HashMap<String, WeakReference<Tile>> uninstall = new HashMap<String, WeakReference<Tile>>();
	private static SharedPreferences mySharedPreferences;

	static {
		// A single shared instance, registered again for every Context passed to register and
		// unregistered together with each one.
		SysUninstallReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Config.SYS_UNINSTALL_ACTION)) {
					// 泛指系统应用卸载
					uninstall(intent.getStringExtra("packageName"));
				}
			}
		};
	}

	public AppInstallOrUnInstallReceiver(AppInstallOrUnInstallListener listener) {
	}

	public static void register(Context context,
			AppInstallOrUnInstallListener listener) {

		if (mMapReceiver.containsKey(context)) {
			return;
		}
		AppInstallOrUnInstallReceiver mReceiver = new AppInstallOrUnInstallReceiver(
				listener);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		mFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		mFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		mFilter.addDataScheme("package");
		context.registerReceiver(mReceiver, mFilter);

		IntentFilter mFilter2 = new IntentFilter();
		mFilter2.addAction(Config.SYS_UNINSTALL_ACTION);
		context.registerReceiver(SysUninstallReceiver, mFilter2);

		mMapReceiver.put(context, mReceiver);
		mySharedPreferences = context.getSharedPreferences("test",
				Activity.MODE_PRIVATE);
	}

	public static void unregister(Context context) {
		AppInstallOrUnInstallReceiver mReceiver = mMapReceiver.remove(context);
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
			context.unregisterReceiver(SysUninstallReceiver);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// 卸载
			String dataString = intent.getDataString();
			if (dataString == null) {
				return;
			}
			// Strips the 8-character "package:" prefix of the data URI, so "package:com.a.b" gives
			// "com.a.b".
			String pn = dataString.substring(8);

			// 判断是否从远程安装页安装
			if (mySharedPreferences.getBoolean("isRemotepage",
					false) && RemoteActivity.uninstall_flag) {

				// Only when both the stored flag and RemoteActivity.uninstall_flag are set is
				// RemoteActivity notified before the same tile update.
				RemoteActivity.hasUninstall();

				uninstall(pn);

			} else {

				uninstall(pn);

			}

			// Set after every removal that carried a data URI, whether or not a tile was recorded
			// for the package.
			Base.canRemove = true;

		}
	}

	/**
	 * Does nothing unless putUninstall recorded pn; an entry exists only after that call, which
	 * also sets bangScreen2. When the tile was already collected or is not an IconTile2, only
	 * updateInstall runs before the entry is removed.
	 */
	private static void uninstall(String pn) {

		WeakReference<Tile> wr = uninstall.get(pn);
		if (wr == null) {
			return;
		}
		Tile tile = wr.get();
		if (tile != null && tile instanceof IconTile2) {

			IconTile2 icontile2 = (IconTile2) tile;
			icontile2.testUninstall();
			icontile2.setShowChecked(false);
			// 如果是删除则刷新
			icontile2.invalidate();
			Base.ITList.remove(icontile2);

			// 如果已经勾选,取消勾选,重新设置当前勾选数量
			bangScreen2.setCheckedCount();

			icontile2.setShowChecked(false);

			// 安卓列表按键处理
			Bang2KeyHandler keyM = (Bang2KeyHandler) bangScreen2
					.getKeyHandler();
			keyM.remove();
			keyM.on_xiezai(pn);

		}

		Base.getInstance().getManager().updateInstall();

		// With the entry gone, a second broadcast for the same package returns at the null check.
		uninstall.remove(pn);

	}

	/**
	 * Repeated calls for one package replace its tile, and every call overwrites the single
	 * bangScreen2 used for all entries.
	 */
	public static void putUninstall(String pn, Tile tile, BangScreen2 bs2) {
		uninstall.put(pn, new WeakReference<Tile>(tile));
		bangScreen2 = bs2;

	}

}
