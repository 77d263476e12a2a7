package com.dalsaria.agreement.ui.util;

import android.content.Context;

import com.dalsaria.agreement.ui.ProviderApplication;

public class AppInfoUtil {

    /** The version name of the app the agreement module was started in. */
    public static String getVersionName() {
        Context context = ProviderApplication.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
