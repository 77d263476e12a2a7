/*
 * ProgressBar given the GonSizes setters, so its size and margins can be set in design units; its
 * constructors only call super.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A ProgressBar sized in 1920x1080 design units. */
public class GonProgressBar extends ProgressBar implements GonSizes {
    public GonProgressBar(Context context) {
        super(context);
    }

    public GonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
