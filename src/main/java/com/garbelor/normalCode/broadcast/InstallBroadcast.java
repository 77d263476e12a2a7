/*
 * Forwards newly added packages to an InstallListener: each PACKAGE_ADDED broadcast that carries a
 * data uri yields the package name, and other actions are ignored.
 */
package com.garbelor.normalCode.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the package of each PACKAGE_ADDED broadcast to its listener.
 */
public class InstallBroadcast extends BroadcastReceiver {
    private final InstallListener listener;

    public InstallBroadcast(InstallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            // For a package: uri, the scheme-specific part is the bare package name.
            listener.installSuccess(intent.getData().getSchemeSpecificPart());
        }
    }
}
