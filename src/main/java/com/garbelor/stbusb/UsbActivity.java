/*
 * Shows a USB install prompt and waits for a storage volume to be mounted. A media receiver reads
 * the mount path from the broadcast, shows it in a toast and posts USB_STATE_ON to MyHandler.
 * MyHandler then opens UpanListActivity2 with the path in the "upanPath" extra and finishes this
 * screen. Back returns to MainActivity with a zoom and fade transition. The static scanAllApkFiles
 * helper gathers directory paths under a root and touches none of the activity's state.
 */
package com.garbelor.stbusb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garbelor.Base;
import com.garbelor.MainActivity;
import com.garbelor.R;
import com.garbelor.UpanListActivity2;
import com.garbelor.adapter.LayoutInformation;
import com.garbelor.adapter.ViewSizeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UsbActivity extends Activity {
	Button Usb;
	private ViewSizeAdapter myLayout;
	private List<LayoutInformation> listinfo;
	private RelativeLayout main;
	private ImageView upan_notice;
	private TextView tv_Title;
	IntentFilter filter;
	private String upanPath;
	String str;
	private String[] paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usbactivity);
		initPopView();
		// Created before registerReceiver so that a mount broadcast never reaches a null mhandler.
		mhandler = new MyHandler();
		filter = new IntentFilter();
		// onResume registers the receiver again with a fresh IntentFilter, in place of this one.
		filter.addAction(Intent.ACTION_MEDIA_CHECKING);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		registerReceiver(myReceiver, filter);
	}

	/**
	 * The receiver stores upanPath before it sends USB_STATE_ON, so the path is already set when
	 * this handler puts it into the bundle.
	 */
	public class MyHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USB_STATE_ON:
				Intent intent = new Intent(UsbActivity.this,
						UpanListActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putString("upanPath", upanPath);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes the prompt once the list screen has been started.
				finish();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	}

	public MyHandler mhandler;
	public static final int USB_STATE_ON = 33;
	public static boolean hasUpan = false;

	/** 重写onResume并注册广播 */
	@Override
	protected void onResume() {
		super.onResume();
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_CHECKING);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		// This runs on every resume and replaces the earlier registration, so onDestroy
		// unregisters myReceiver once.
		unregisterReceiver(myReceiver);
		registerReceiver(myReceiver, filter);
		MobclickAgent.onResume(this);
	}

	private void initPopView() {
		myLayout = new ViewSizeAdapter(this, 1920, 1080);
		listinfo = new ArrayList<LayoutInformation>();
		main = (RelativeLayout) findViewById(R.id.upan_main);
		main.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.uninstall_bg));
		upan_notice = new ImageView(this);
		upan_notice.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.upan_notice));
		tv_Title = new TextView(this);
		tv_Title.setText("U盘安装");
		main.addView(upan_notice);
		main.addView(tv_Title);
		initWildcard();
	}

	/** 产生动态适配 */
	private void initWildcard() {
		listinfo.add(new LayoutInformation(upan_notice, 1000, 356, 420, 300,
				LayoutInformation.R));
		listinfo.add(new LayoutInformation(tv_Title, 350, 300, 80, 80,
				LayoutInformation.R));
		tv_Title.setTextSize(myLayout.setTextSize(55));
		myLayout.setViewLayout(listinfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	/***
	 * 当插入U盘时，调用广播，发送一个handler,Activity跳转.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(android.content.Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
				upanPath = intent.getData().getPath();
				Toast.makeText(Base.getInstance(), upanPath, 3000).show();
				Message msg = new Message();
				msg.what = USB_STATE_ON;
				mhandler.sendMessage(msg);

			}
		}
	};

	/**
	 * Collects readable directory paths rather than files, walking depth first and adding each
	 * directory after its subdirectories: a root holding A, which holds B, yields [root/A/B,
	 * root/A]. Returns null when list is null or path cannot be listed; a null from a nested call
	 * is ignored and the walk goes on.
	 */
	public static ArrayList<String> scanAllApkFiles(String path,
			ArrayList<String> list) {
		if (list == null) {
			return null;
		}
		File file = new File(path);
		File[] files = file.listFiles();

		if (files == null) {
			return null;
		}

		for (File f : files) {
			// Plain files and directories that cannot be read are skipped.
			if (f.exists() && f.canRead() && f.isDirectory()) {
				scanAllApkFiles(f.getPath(), list);
				list.add(f.getPath());
			}
		}
		return list;
	}

	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and closes this screen; the transition is set after
		// startActivity and finish so that it applies to this switch.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.zoomin, R.anim.fade);
		}
		return super.onKeyDown(keyCode, event);
	}
}
