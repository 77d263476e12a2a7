/*
 * Stand-in for the ad SDK's listener adapter (an ad service, not rebuilt): every callback does
 * nothing until a caller overrides it.
 */
package com.dalsaria.taltebex.manager;

public class OnAdDisplayListenerAdapter {
    public void onFetch() {
    }

    public void onDisplaying() {
    }

    public void onFinished() {
    }

    public void onFailed(Throwable e) {
    }

    public void onClosed() {
    }

    public void onTerminated() {
    }

    public void onSkipped() {
    }

    public void onTriggered() {
    }
}
