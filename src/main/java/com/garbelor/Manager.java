/*
 * Process-wide singleton for screens and the installed-app list. The first getInstance call runs
 * load, which starts a one-time background scan into the static appList and builds the main
 * screen, choosing MainScreen or EnMainScreen by Tool.isLunarSetting. Main screens are cached; the
 * other getters build a new screen on every call, with a title from Base.getInstance's resources.
 */
package com.garbelor;

import com.garbelor.manager.AppManage;
import com.garbelor.screen.BangScreen1;
import com.garbelor.screen.BangScreen2;
import com.garbelor.screen.EnMainScreen;
import com.garbelor.screen.MainScreen;
import com.garbelor.screen.Move2SDScreen;
import com.garbelor.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class Manager {

	// 本类唯一的实例
	private static Manager instance;
	/**
	 * Created only once, in load, so the background scan runs once per process.
	 */
	public static AppManage appManage;
	/**
	 * Null until the background scan finishes, so getAppList can return null before then.
	 */
	public static ArrayList<Object> appList;
	private static EnMainScreen en_main;
	private static MainScreen main;
	private Move2SDScreen move2SDScreen;
	private BangScreen2 installedScreen;
	private BangScreen1 upanScreen;

	public MainScreen getMain() {
		if (main == null)
			main = new MainScreen();
		return main;
	}

	public EnMainScreen getEnMain() {
		if (en_main == null)
			en_main = new EnMainScreen();
		return en_main;
	}

	public BangScreen1 getUpanbangScreen() {
		// Each call builds a new screen and overwrites the field.
		upanScreen = new BangScreen1();
		upanScreen.setTitleText(Base.getInstance().getResources()
				.getString(R.string.bang_downloadedapp));
		return upanScreen;
	}

	public BangScreen2 getInstalledbangScreen() {
		installedScreen = new BangScreen2();
		installedScreen.setTitleText(Base.getInstance().getResources()
				.getString(R.string.bang_installedapp));
		return installedScreen;
	}

	public Move2SDScreen getMove2SDScreen() {
		move2SDScreen = new Move2SDScreen();
		move2SDScreen.setTitleText(Base.getInstance().getResources()
				.getString(R.string.move2SD_title));
		return move2SDScreen;
	}

	public void updateInstall() {
		// Rescans on the caller's thread and needs load to have created appManage first.
		appList = (ArrayList<Object>) appManage.getApp(Base.getInstance(), true);
	}

	public void load() {
		//这里是获取app应用了的
		if (appManage == null) {
			appManage = new AppManage();
			new Thread(new Runnable() {//这里启动一个线程获取App的列表，扫描已安装的App
				public void run() {
					// The scan and queryinfo run in that order on the worker thread.
					appList = (ArrayList<Object>) appManage.getApp(
							Base.getInstance(), true);
					
					appManage.queryinfo(Base.getInstance());
				}
			}).start();
		}
		//判断你的手机是英文版本的还是中文版本的
		if (Tool.isLunarSetting())
			getMain();
		else
			getEnMain();
	}

	public List getAppList() {
		return appList;
	}

	// 用于各调用者获取本类唯一的实例
	public static Manager getInstance() {
		if (instance == null) {
			instance = new Manager();
			// Screens and the scan use Base.getInstance, so the first call needs a Base activity
			// to have been created already.
			instance.load();
		}
		return instance;
	}

}
