package com.garbelor.normalCode.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PackageUtil {

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /** The version code of an installed package, 0 when it is not installed. */
    public static int getverCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getClientVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSDKRelease() {
        return Build.VERSION.RELEASE;
    }
}
