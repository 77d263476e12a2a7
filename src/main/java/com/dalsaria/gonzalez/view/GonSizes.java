/*
 * Each setter fetches margin-capable params, scales the value through GonScreenAdapter (x for
 * widths and horizontal margins, y for heights and vertical ones), writes that one field and sets
 * the params back so the view lays out again.
 */
package com.dalsaria.gonzalez.view;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.GonScreenAdapter;

/**
 * Sets a view's size and margins in 1920x1080 design units; a value takes effect on the view's
 * layout params, which it makes when the view has none yet.
 */
public interface GonSizes {

    /**
     * Works only on a View, or the cast fails; params that already carry margins are returned as
     * they are, others are copied into new MarginLayoutParams keeping width and height, and
     * missing ones become WRAP_CONTENT on both axes.
     */
    default ViewGroup.MarginLayoutParams gonParams() {
        ViewGroup.LayoutParams lp = ((View) this).getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            lp = lp == null ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new ViewGroup.MarginLayoutParams(lp);
        }
        return (ViewGroup.MarginLayoutParams) lp;
    }

    default void setGonSize(int width, int height) {
        ViewGroup.MarginLayoutParams lp = gonParams();
        lp.width = GonScreenAdapter.getInstance().scaleX(width);
        lp.height = GonScreenAdapter.getInstance().scaleY(height);
        ((View) this).setLayoutParams(lp);
    }

    default void setGonHeight(int height) {
        ViewGroup.MarginLayoutParams lp = gonParams();
        lp.height = GonScreenAdapter.getInstance().scaleY(height);
        ((View) this).setLayoutParams(lp);
    }

    default void setGonMarginRight(int right) {
        ViewGroup.MarginLayoutParams lp = gonParams();
        lp.rightMargin = GonScreenAdapter.getInstance().scaleX(right);
        ((View) this).setLayoutParams(lp);
    }

    default void setGonMarginTop(int top) {
        ViewGroup.MarginLayoutParams lp = gonParams();
        lp.topMargin = GonScreenAdapter.getInstance().scaleY(top);
        ((View) this).setLayoutParams(lp);
    }
}
