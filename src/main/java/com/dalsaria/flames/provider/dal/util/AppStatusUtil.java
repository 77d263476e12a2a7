package com.dalsaria.flames.provider.dal.util;

import android.content.pm.PackageManager;

import com.dalsaria.flames.provider.bll.application.ProviderApplication;

public class AppStatusUtil {
    public static boolean isAppInstalled(String packageName) {
        if (TextUtil.isEmpty(packageName)) return false;
        try {
            ProviderApplication.getInstance().getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
