package com.garbelor.bean;

import android.graphics.drawable.Drawable;

/** An app: its name, package, version and icon. */
public class AppInfo {
	/**
	 * Public fields; ApkBean reads and writes them through its own getters and setters.
	 */
	public String appName;
	public String packageName;
	public String versionName;
	public int versionCode;
	public Drawable appIcon;
}
