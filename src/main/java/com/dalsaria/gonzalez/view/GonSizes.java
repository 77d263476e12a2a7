package com.dalsaria.gonzalez.view;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.GonScreenAdapter;

/**
 * Sets a view's size and margins in design units; a value takes effect on the view's layout
 * params, which it makes when the view has none yet.
 */
public final class GonSizes {
    private GonSizes() {
    }

    private static ViewGroup.MarginLayoutParams params(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            lp = lp == null ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new ViewGroup.MarginLayoutParams(lp);
        }
        return (ViewGroup.MarginLayoutParams) lp;
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.MarginLayoutParams lp = params(view);
        lp.width = GonScreenAdapter.getInstance().scaleX(width);
        lp.height = GonScreenAdapter.getInstance().scaleY(height);
        view.setLayoutParams(lp);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.MarginLayoutParams lp = params(view);
        lp.width = GonScreenAdapter.getInstance().scaleX(width);
        view.setLayoutParams(lp);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.MarginLayoutParams lp = params(view);
        lp.height = GonScreenAdapter.getInstance().scaleY(height);
        view.setLayoutParams(lp);
    }

    public static void setMarginRight(View view, int right) {
        ViewGroup.MarginLayoutParams lp = params(view);
        lp.rightMargin = GonScreenAdapter.getInstance().scaleX(right);
        view.setLayoutParams(lp);
    }

    public static void setMarginTop(View view, int top) {
        ViewGroup.MarginLayoutParams lp = params(view);
        lp.topMargin = GonScreenAdapter.getInstance().scaleY(top);
        view.setLayoutParams(lp);
    }
}
