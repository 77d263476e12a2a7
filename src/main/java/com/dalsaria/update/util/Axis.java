package com.dalsaria.update.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales a 1920x1080 design to the real screen. init must run first; otherwise every result is 0.
 */
public class Axis {
    private static float scaledDensity;
    private static int screenWidth, screenHeight;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        scaledDensity = dm.scaledDensity;
        // Screen heights of 672 and 1008 are scaled as if they were 720 and 1080.
        if (screenHeight == 672) {
            screenHeight = 720;
        } else if (screenHeight == 1008) {
            screenHeight = 1080;
        }
    }

    /**
     * X轴坐标缩放
     */
    public static int scaleX(int x) {
        // Example: screenWidth 1280 and x 300 give 1280 * 300 / 1920 = 200.
        return screenWidth * x / 1920;
    }

    /**
     * Y轴坐标缩放
     */
    public static int scaleY(int y) {
        return screenHeight * y / 1080;
    }

    /**
     * 获取像素适配因子
     */
    private static float getScaledDensity() {
        return scaledDensity;
    }

    static int scale(int p) {
        // Scales by the shorter screen side against 1080, so both sides keep their ratio. Example:
        // a 720-high screen and p 60 give 40.
        return p * Math.min(screenWidth, screenHeight) / Math.min(1920, 1080);
    }

    /**
     * 尺寸缩放
     */
    public static int scaleSize(int size) {
        return (int) (size * Math.min(screenWidth, screenHeight) / Math.min(1920, 1080) / getScaledDensity());
    }
}
