/*
 * A horizontal RecyclerView whose gap between items is set at run time through
 * setHorizontalSpacing. An item decoration adds that gap to the left of every item except the
 * first.
 */
package com.garbelor.normalCode.leanbacksource;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A single row of items laid out horizontally; the spacing between items may be negative, which
 * overlaps them.
 */
public class HorizontalGridView extends RecyclerView {
    private int horizontalSpacing;

    public HorizontalGridView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Clipping is off, so items pushed over their neighbours by a negative gap, or drawn
        // beyond the padding, stay visible.
        setClipChildren(false);
        setClipToPadding(false);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.left = parent.getChildAdapterPosition(view) == 0 ? 0 : horizontalSpacing;
            }
        });
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        // Item offsets are cached, so without this call the new gap would not apply to items
        // already laid out.
        invalidateItemDecorations();
    }
}
