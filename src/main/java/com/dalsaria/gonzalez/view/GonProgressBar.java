package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A ProgressBar sized in 1920x1080 design units. */
public class GonProgressBar extends ProgressBar {
    public GonProgressBar(Context context) {
        super(context);
    }

    public GonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GonProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setGonSize(int width, int height) {
        GonSizes.setSize(this, width, height);
    }

    public void setGonHeight(int height) {
        GonSizes.setHeight(this, height);
    }

    public void setGonMarginRight(int right) {
        GonSizes.setMarginRight(this, right);
    }

    public void setGonMarginTop(int top) {
        GonSizes.setMarginTop(this, top);
    }
}
