/*
 * TextView given the GonSizes design-unit setters; both constructors hand straight to TextView,
 * the attribute one serving XML inflation.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView sized in 1920x1080 design units. */
public class GonTextView extends TextView implements GonSizes {
    public GonTextView(Context context) {
        super(context);
    }

    public GonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
