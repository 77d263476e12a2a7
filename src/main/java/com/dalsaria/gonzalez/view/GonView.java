package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A View sized in 1920x1080 design units. */
public class GonView extends View {
    public GonView(Context context) {
        super(context);
    }

    public GonView(Context context, AttributeSet attrs) {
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
