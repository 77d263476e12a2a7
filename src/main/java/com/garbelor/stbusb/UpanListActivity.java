/*
 * Finds a mounted storage volume, collects the APK files on it through FileHelper, and shows them
 * in a horizontally scrolling Win8LayoutUsb under a title and a counter. The APK list is kept in a
 * static field so that the static mHandler can update the counter from a message that carries a
 * zero-based "tag" index. A media broadcast receiver is registered in onCreate and unregistered in
 * onDestroy, and it closes the screen through myhandler when a volume is unmounted. The static
 * install method hands one APK file to the system package installer.
 */
package com.garbelor.stbusb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garbelor.R;
import com.garbelor.adapter.LayoutInformation;
import com.garbelor.adapter.ViewSizeAdapter;
import com.garbelor.stbusb.bean.ApkBean;
import com.garbelor.stbusb.bean.FileBean;
import com.garbelor.util.FileHelper;
import com.ixrivo.view.Win8LayoutUsb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UpanListActivity extends Activity {
	private ArrayList<FileBean> list = new ArrayList<FileBean>();
	private boolean isPop = false;
	/**
	 * Static so that the static mHandler can read its size; scanAllApkFile fills it before any
	 * view is built.
	 */
	private static ArrayList<ApkBean> apkList;
	private ArrayList<String> pathList = new ArrayList<String>();
	private ViewSizeAdapter myLayout;
	private List<LayoutInformation> listinfo;
	private RelativeLayout main;
	private TextView tv_Title;
	private static TextView tv_count;
	private String[] paths = new String[0];
	public String str;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout layout_item;
	private Win8LayoutUsb launcherView;
	/**
	 * Acts only on what 0 and sets the counter to a one-based position, so tag 4 with 12 APKs
	 * shows "5/12"; other what values are ignored.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.getData() != null) {
					tv_count.setText((msg.getData().getInt("tag") + 1) + "/"
							+ apkList.size());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public static final int USB_STATE_OFF = 34;
	private String real_Path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upan_list_activity);
		StorageManager sm = (StorageManager) getSystemService(Activity.STORAGE_SERVICE);
		try {
			// getVolumePaths is called by reflection, and any reflection failure is only logged,
			// so paths stays an empty array and no volume is chosen.
			Method getPath = sm.getClass().getMethod("getVolumePaths");
			paths = (String[]) getPath.invoke(sm);
			for (int i = 0; i < paths.length; i++) {
				str = str + paths[i] + "===";
			}
			Log.i("--------", str);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Keeps the last path that contains any of the markers, so "/storage/emulated/0",
		// "/mnt/usb/sda1" and "/mnt/usb/sdb1" pick "/mnt/usb/sdb1". If none matches, real_Path
		// stays null and that null is passed to scanAllApkFile.
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].contains("sda4") || paths[i].contains("sda")
					|| paths[i].contains("sda1") || paths[i].contains("sdc1")
					|| paths[i].contains("sdb1") || paths[i].contains("USB_DISK0")
					|| paths[i].contains("usbhost0") || paths[i].contains("mmcblk0")) {
				real_Path = paths[i];
			}
		}
		// Must run before initPopView, which reads apkList's size for the counter and hands
		// apkList to Win8LayoutUsb.
		scanAllApkFile(real_Path);
		initPopView();
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_CHECKING);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: URI, so without this scheme the filter would match none
		// of them.
		filter.addDataScheme("file");
		registerReceiver(myReceiver, filter);
	}

	IntentFilter filter;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initPopView() {
		myLayout = new ViewSizeAdapter(this, 1920, 1080);
		listinfo = new ArrayList<LayoutInformation>();
		main = (RelativeLayout) findViewById(R.id.main);
		tv_Title = new TextView(this);
		tv_Title.setText("本地安装");
		tv_count = new TextView(this);
		tv_count.setTextColor(0xffffffff);
		// The counter starts at the first item, for example "1/12".
		tv_count.setText(1 + "/" + apkList.size());
		mHorizontalScrollView = new HorizontalScrollView(this);
		layout_item = new LinearLayout(this);
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		launcherView = new Win8LayoutUsb(this, apkList);
		layout_item.addView(launcherView);
		mHorizontalScrollView.addView(layout_item);
		main.addView(tv_Title);
		main.addView(tv_count);
		main.addView(mHorizontalScrollView);
		initWildcard();
	}

	/**
	 * Each view's entry is queued in listinfo and all of them are applied at once by
	 * setViewLayout, so an entry added after that call gets no layout.
	 */
	private void initWildcard() {
		listinfo.add(new LayoutInformation(mHorizontalScrollView, 1920, 700, 0,
				220, LayoutInformation.R));
		listinfo.add(new LayoutInformation(tv_Title, 350, 300, 80, 80,
				LayoutInformation.R));
		tv_Title.setTextSize(myLayout.setTextSize(55));
		listinfo.add(new LayoutInformation(tv_count, 350, 300, 1700, 120,
				LayoutInformation.R));
		tv_count.setTextSize(myLayout.setTextSize(50));
		myLayout.setViewLayout(listinfo);
	}

	/**
	 * Replaces list with a fresh one, fills it with the APK files found under path, then turns
	 * them into ApkBean entries in the static apkList.
	 */
	private void scanAllApkFile(String path) {
		list = new ArrayList<FileBean>();
		FileHelper.scanAllApkFiles(path, list);
		apkList = FileHelper.getFileApkInfos(this, list);
	}

	/**
	 * 按下返回建,返回上一级
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends this screen, and the key event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Of the five filtered actions, only ACTION_MEDIA_UNMOUNTED is acted on; it becomes a
	 * USB_STATE_OFF message to myhandler, which finishes the activity.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				Message msg = new Message();
				msg.what = USB_STATE_OFF;
				myhandler.sendMessage(msg);
			}
		}
	};

	public static void install(Context context, String fileName, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + path + fileName),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USB_STATE_OFF:
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private String fileName;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myReceiver);
	}
}
