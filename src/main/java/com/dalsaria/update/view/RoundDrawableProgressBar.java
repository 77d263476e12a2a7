/*
 * Draws a horizontal progress bar from two shape drawables: the background fills the view, and the
 * foreground is clipped to current/max of the width. Callers set max and then current.
 */
package com.dalsaria.update.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.update.R;
import com.dalsaria.update.util.DensityUtil2;

/**
 * 支持shape标签的进度条，背景和前景都使用GradientDrawable。
 */

public class RoundDrawableProgressBar extends View {
    /**
     * 当前进度值
     */
    private long current = 0;

    /**
     * 最大进度值
     */
    private long max = 0;

    /**
     * GradientDrawble 形式的背景
     */
    private GradientDrawable backgroundDrawable;

    /**
     * GradientDrawble 形式的进度前景
     */
    private GradientDrawable frontDrawable;

    /**
     * 复用的绘制区域。
     */
    private Rect bounds;

    private int backgroundResId = -1;
    private int frontResId = -1;

    private void initDrawables(Context context) {
        if (-1 == this.backgroundResId) {
            this.backgroundResId = R.drawable.shape_progress_background;
        }

        if (-1 == this.frontResId) {
            this.frontResId = R.drawable.shape_progress_front;
        }

        Resources res = context.getResources();
        // These casts throw ClassCastException unless the resources are shape drawables, and the
        // 10 dp radius replaces any radius set in the resources.
        this.backgroundDrawable = (GradientDrawable) res.getDrawable(this.backgroundResId);
        this.frontDrawable = (GradientDrawable) res.getDrawable(this.frontResId);
        this.backgroundDrawable.setCornerRadius(DensityUtil2.dpToPx(10));
        this.frontDrawable.setCornerRadius(DensityUtil2.dpToPx(10));

        this.bounds = new Rect();
    }

    public RoundDrawableProgressBar(Context context) {
        super(context);
        initDrawables(context);
    }

    public RoundDrawableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public RoundDrawableProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables(context);
    }

    public long getCurrent() {
        return current;
    }

    public long getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The constructors always set both ids, so in practice only max == 0 stops drawing, which
        // also keeps the division below from dividing by zero.
        if (-1 == this.backgroundResId || -1 == this.frontResId || this.max == 0) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;
        backgroundDrawable.setBounds(bounds);
        backgroundDrawable.draw(canvas);

        frontDrawable.setBounds(bounds);

        // current is clamped again here because setMax does not clamp it.
        if (this.current > this.max) {
            this.current = this.max;
        }

        canvas.save();
        // The clip's right edge is computed in long arithmetic and truncated: width 300, current
        // 25 and max 100 give 75 px.
        canvas.clipRect(0, 0, getWidth() * current / max, getHeight(), Region.Op.INTERSECT);
        frontDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * This overloads View.setBackground rather than overriding it. The drawable is used as is,
     * with no corner radius, and no redraw is requested.
     */
    public void setBackground(GradientDrawable background) {
        this.backgroundDrawable = background;
    }

    public void setCurrent(long current) {
        // Only the upper bound is clamped, against the current max.
        this.current = current > this.max ? this.max : current;
        invalidate();
    }

    public void setFrontDrawable(GradientDrawable frontDrawable) {
        this.frontDrawable = frontDrawable;
    }

    public void setMax(long max) {
        this.max = max;
    }
}
