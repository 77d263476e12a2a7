/*
 * Builds RelativeLayout.LayoutParams from values on the 1920x1080 design grid, scaled through
 * Axis. Each view is placed only by its left and top margins.
 */
package com.garbelor.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class UIFactory {

    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int left, int top, int width, int height) {
        // Uses per-axis scaling: width follows the screen width and height follows the screen
        // height.
        return createRelativeLayoutParams(left, top, width, height, false);
    }

    /**
     *
     * @param left
     * @param top
     * @param width
     * @param height
     * @param hasWH true: width或者height以短边来计算效果 false: width或者height以转换的宽高来计算效果
     * @return
     */
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int left, int top, int width, int height, boolean hasWH) {

        int scaleLeft = Axis.scaleX(left);
        int scaleTop = Axis.scaleY(top);
        // These sentinels differ from the platform values (WRAP_CONTENT is -2 and FILL_PARENT is
        // -1), so callers must pass -1 for wrap and -2 for fill as defined here.
        if (width == -1) {
            width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else if (width == -2) {
            width = RelativeLayout.LayoutParams.FILL_PARENT;
        } else {

            // With hasWH both sides scale by the shorter screen side, which keeps proportions;
            // e.g. on 1280x720 a width of 300 gives 112 instead of scaleX's 200.
            width = hasWH ? Axis.scale(width) : Axis.scaleX(width);
        }

        if (height == -1) {
            height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else if (height == -2) {
            height = RelativeLayout.LayoutParams.FILL_PARENT;
        } else {
            height = hasWH ? Axis.scale(height) : Axis.scaleY(height);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Only the left and top margins are set, so the view is placed by its top-left corner.
        params.setMargins(scaleLeft, scaleTop, 0, 0);
        return params;
    }

    /**
     * Places the view with rate-aware scaling: Axis.scaleX/scaleY(int, float) for each value.
     */
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int left, int top, int width, int height, float rateX, float rateY) {
        // This overload has no -1 or -2 sentinels; every value is scaled as a number.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Axis.scaleX(width, rateX), Axis.scaleY(height, rateY));
        params.setMargins(Axis.scaleX(left, rateX), Axis.scaleY(top, rateY), 0, 0);
        return params;
    }

    public static void addToRelativeLayout(RelativeLayout parent, View view, ViewGroup.LayoutParams params) {
        parent.addView(view, params);
    }
}
