/*
 * RelativeLayout that gains GonSizes' design-unit size and margin setters; both constructors only
 * pass to RelativeLayout, the two-argument one being the one XML inflation calls.
 */
package com.dalsaria.gonzalez.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalsaria.gonzalez.view.GonSizes;

/** A RelativeLayout sized in 1920x1080 design units. */
public class GonRelativeLayout extends RelativeLayout implements GonSizes {
    public GonRelativeLayout(Context context) {
        super(context);
    }

    public GonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
