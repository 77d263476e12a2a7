package com.dalsaria.flames.ui.util;

import android.util.DisplayMetrics;

import com.dalsaria.flames.provider.bll.application.ProviderApplication;

/** Scales 1920x1080 design units to the screen the messages module runs on. */
public class AxisUtil {
    private static int screenWidth = 1920, screenHeight = 1080;

    public static void init() {
        DisplayMetrics dm = ProviderApplication.getInstance().getApplication().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int scaleX(int x) {
        return x * screenWidth / 1920;
    }

    public static int scaleY(int y) {
        return y * screenHeight / 1080;
    }
}
