/*
 * Deprecated callback that reports a selected child view with its parent, position and id.
 */
package com.garbelor.normalCode.leanbacksource;

import android.view.View;
import android.view.ViewGroup;

@Deprecated
public interface OnChildSelectedListener {
    void onChildSelected(ViewGroup parent, View view, int position, long id);
}
