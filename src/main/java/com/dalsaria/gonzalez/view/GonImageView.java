/*
 * ImageView that gains the GonSizes setters for size and margins in design units; its constructors
 * only pass to ImageView's.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A ImageView sized in 1920x1080 design units. */
public class GonImageView extends ImageView implements GonSizes {
    public GonImageView(Context context) {
        super(context);
    }

    public GonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
