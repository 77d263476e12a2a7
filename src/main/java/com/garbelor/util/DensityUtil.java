/*
 * Display figures for the app. Width, height and scaled density come from the application's
 * resources, so MyApplication.onCreate must have run first; dip2px reads the context it is given
 * instead.
 */
package com.garbelor.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.garbelor.MyApplication;

public class DensityUtil {

    private static DisplayMetrics metrics() {
        return MyApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getScaledDensity() {
        return metrics().scaledDensity;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
        // plus 0.5 gives 5 rather than a truncated 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A text size in sp for a size given in 1920x1080 design pixels. */
    public static int scaleSize(int size) {
        return com.dalsaria.update.util.Axis.scaleSize(size);
    }
}
