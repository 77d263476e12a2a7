/*
 * One shared instance whose isAllowed looks the package up and passes it only when the FLAG_SYSTEM
 * bit is clear, so updated system apps, which keep that bit, are refused as well.
 */
package com.tool.background.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Which apps BackService may start again: apps the user installed, never system apps.
 */
public class AppWhitelist {
    private static final AppWhitelist instance = new AppWhitelist();

    public static AppWhitelist getInstance() {
        return instance;
    }

    public boolean isAllowed(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is refused.
            return false;
        }
    }
}
