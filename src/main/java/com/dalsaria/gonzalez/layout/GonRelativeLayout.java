package com.dalsaria.gonzalez.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalsaria.gonzalez.view.GonSizes;

/** A RelativeLayout sized in 1920x1080 design units. */
public class GonRelativeLayout extends RelativeLayout {
    public GonRelativeLayout(Context context) {
        super(context);
    }

    public GonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
