/*
 * Fills the AppInfo fields under the names the USB scanner uses: icon and label map onto appIcon
 * and appName, and packName maps onto packageName. It adds the apk file's length, path and name.
 */
package com.garbelor.stbusb.bean;

import android.graphics.drawable.Drawable;

import com.garbelor.bean.AppInfo;

/** An apk file found on a USB stick: the app it holds and the file. */
public class ApkBean extends AppInfo {
	public long fileLength;
	private String filePath;
	private String fileName;

	public Drawable getIcon() {
		return appIcon;
	}

	public void setIcon(Drawable icon) {
		appIcon = icon;
	}

	public CharSequence getLabel() {
		return appName;
	}

	public void setLabel(CharSequence label) {
		// appName is a String, so the label is converted with toString, while a null label stays
		// null instead of throwing.
		appName = label == null ? null : label.toString();
	}

	public void setPackName(String packName) {
		packageName = packName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
