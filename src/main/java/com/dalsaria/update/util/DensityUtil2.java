/*
 * Scales dp by the system density: 10 dp at 2.0 gives 20.0 px.
 */
package com.dalsaria.update.util;

import android.content.res.Resources;

public class DensityUtil2 {
    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
