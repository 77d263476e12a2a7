package com.dalsaria.agreement.ui.util;

import android.graphics.drawable.GradientDrawable;

public class ImageUtil {

    /** A rectangle of one colour with rounded corners. */
    public static GradientDrawable getRoundDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** A rectangle with rounded corners shading from one colour to another. */
    public static GradientDrawable getGradientDrawable(float radius, GradientDrawable.Orientation orientation, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
