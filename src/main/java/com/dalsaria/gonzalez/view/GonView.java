/*
 * A plain View with the GonSizes setters, for blocks sized in design units; its constructors only
 * call View's.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A View sized in 1920x1080 design units. */
public class GonView extends View implements GonSizes {
    public GonView(Context context) {
        super(context);
    }

    public GonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
