/*
 * Horizontal grid view that meets the Focus interface with an empty focusChanged, so focus changes
 * add no behavior here.
 */
package com.garbelor.normalCode.adapter;

import android.content.Context;

import com.garbelor.normalCode.leanbacksource.HorizontalGridView;
import com.ixrivo.view.Focus;

public class GHorizontalGridView extends HorizontalGridView implements Focus {
    public GHorizontalGridView(Context context) {
        super(context);
    }

    @Override
    public void focusChanged(boolean hasFocus) {

    }
}
