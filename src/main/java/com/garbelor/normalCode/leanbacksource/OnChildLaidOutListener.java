/*
 * Callback that receives a child view with its parent, position and id after layout.
 */
package com.garbelor.normalCode.leanbacksource;

import android.view.View;
import android.view.ViewGroup;

public interface OnChildLaidOutListener {
    void onChildLaidOut(ViewGroup parent, View view, int position, long id);
}
