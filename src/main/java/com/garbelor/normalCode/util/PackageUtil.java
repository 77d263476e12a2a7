/*
 * Pass-throughs for device and version details: the device name comes from Tool, the version code
 * and the client version name come from DeviceInfo, and the Android release comes from Build.
 */
package com.garbelor.normalCode.util;

import android.content.Context;
import android.os.Build;

import com.dalsaria.update.util.DeviceInfo;
import com.garbelor.util.Tool;

public class PackageUtil {

    public static String getDeviceName() {
        return Tool.getDeviceName();
    }

    /** The version code of an installed package, 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        return DeviceInfo.getVersionCode(context, packageName);
    }

    public static String getClientVersionName(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    public static String getSDKRelease() {
        return Build.VERSION.RELEASE;
    }
}
