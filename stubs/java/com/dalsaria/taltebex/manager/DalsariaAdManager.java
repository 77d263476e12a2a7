/*
 * Stand-in for the ad SDK's manager (an ad service, not rebuilt). It shows no ad: each container
 * it makes reports, when opened, that it finished without one, so the callers' listener paths run.
 */
package com.dalsaria.taltebex.manager;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dalsaria.taltebex.ui.IAdContainer;

public class DalsariaAdManager {
    private static final DalsariaAdManager instance = new DalsariaAdManager();

    public static DalsariaAdManager getInstance() {
        return instance;
    }

    public IAdContainer createSplashAdContainer(Activity activity) {
        return new NoAdContainer();
    }

    public IAdContainer createExitAdFullContainer(Context context, int backgroundColor) {
        return new NoAdContainer();
    }

    public IAdContainer createExitAdContainer(Context context) {
        return new NoAdContainer();
    }

    /** With no ads there is never an exit ad to show. */
    public boolean isNeedShow(KeyEvent event) {
        return false;
    }

    private static class NoAdContainer implements IAdContainer {
        private OnAdDisplayListenerAdapter listener = new OnAdDisplayListenerAdapter();

        @Override
        public void setOnAdDisplayListener(OnAdDisplayListenerAdapter listener) {
            this.listener = listener;
        }

        @Override
        public void setParentView(ViewGroup parent) {
        }

        @Override
        public void open() {
            open(true);
        }

        @Override
        public void open(boolean show) {
            listener.onFinished();
        }
    }
}
