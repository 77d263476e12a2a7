/*
 * Stand-in for the ad SDK's ad container (an ad service, not rebuilt).
 */
package com.dalsaria.taltebex.ui;

import android.view.ViewGroup;

import com.dalsaria.taltebex.manager.OnAdDisplayListenerAdapter;

public interface IAdContainer {
    void setOnAdDisplayListener(OnAdDisplayListenerAdapter listener);

    void setParentView(ViewGroup parent);

    void open();

    void open(boolean show);
}
