/*
 * Setters that take app details but store nothing, so every value passed in is discarded.
 */
package com.garbelor.bean;

import android.graphics.drawable.Drawable;

public class AppInfos {
	public void setSourceDir(String url) {
	}

	public void setAppIcon(Drawable d) {

	}

	public void setSD(Boolean ex) {

	}

	public void setPkgName(String pkgName) {

	}

	public void setAppLabel(String pkgName) {

	}
}
