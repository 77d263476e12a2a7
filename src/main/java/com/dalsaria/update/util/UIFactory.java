package com.dalsaria.update.util;

import android.widget.RelativeLayout;

public class UIFactory {
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int marginLeft, int marginTop, int w, int h) {
        return createRelativeLayoutParams(marginLeft, marginTop, w, h, false);
    }

    /**
     * Sizes are in 1920x1080 design units. isSame scales both sides by the shorter screen edge to
     * keep the shape; otherwise width and height scale separately.
     */
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int marginLeft, int marginTop, int w, int h, boolean isSame) {
        int ml = Axis.scaleX(marginLeft);
        int mt = Axis.scaleY(marginTop);
        int width, height;
        // -1 and -2 are swapped on purpose: -1 becomes WRAP_CONTENT (-2) and -2 becomes
        // MATCH_PARENT (-1). The height follows the same rule.
        if (w == -1) {
            width = -2;
        } else if (w == -2){
            width = -1;
        } else {
            if (isSame) {
                width = Axis.scale(w);
            } else {
                width = Axis.scaleX(w);
            }
        }

        if(h == -1) {
            height = -2;
        } else if (h == -2){
            height = -1;
        } else {
            if (isSame) {
                height = Axis.scale(h);
            } else {
                height = Axis.scaleY(h);
            }
        }
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        // Only the left and top margins are set; right and bottom stay 0.
        param.setMargins(ml, mt, 0, 0);
        return param;
    }
}
