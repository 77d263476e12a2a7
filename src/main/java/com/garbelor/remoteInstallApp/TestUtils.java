/*
 * Reads package data from an APK file on disk and compares it with the installed copy.
 */
package com.garbelor.remoteInstallApp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.garbelor.utils.VerNameCheck;

/**
 * @ClassName: TestUtils
 * 
 */
public class TestUtils {

	/**
	 * 获取未安装的APK信息
	 * 
	 * @param context
	 * @param archiveFilePath
	 * @return
	 */
	public static String getUninstallApkInfo(Context context,
			String archiveFilePath) {
		// Stays empty when getPackageArchiveInfo cannot parse the archive.
		String packageName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,

		PackageManager.GET_ACTIVITIES);

		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			packageName = appInfo.packageName;

		}

		return packageName;

	}

	/**
	 * 通过PackageName比较安装的应用软件版本 判断上传的是不是低版本的软件
	 * 
	 * @param app
	 * @param archiveFilePath
	 * @return true：是低版本 false：不是低版本
	 */
	public static boolean isOlderApk(Application app, String archiveFilePath) {

		// Returns true only when the archive parses, the package is installed and
		// VerNameCheck.compare(archive version, installed version) is negative; an uninstalled
		// package throws NameNotFoundException and yields false.
		PackageManager pm = app.getPackageManager();

		PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_ACTIVITIES);
		String version;
		String packageName = null;
		// An unparseable archive takes the else branch and returns false.
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			packageName = appInfo.packageName;
			version = info.versionName;

			try {
				PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					String oldVer = pi.versionName;

					VerNameCheck vNC = new VerNameCheck();
					// Equal versions give 0 and so count as not older.
					if (vNC.compare(version, oldVer) >= 0) {
						return false;
					}
					return true;

				}

			} catch (NameNotFoundException e) {

				return false;
			}

		} else {

			return false;
		}
		// Reached only if getPackageInfo returns null without throwing.
		return false;
	}

}
