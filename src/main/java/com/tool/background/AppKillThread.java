package com.tool.background;

import android.app.ActivityManager;

import java.util.List;

/**
 * Run by BackService: ends the background processes of the apps that are running and starts again
 * those of them the whitelist allows.
 */
class AppKillThread extends Thread {
    private final BackService service;

    AppKillThread(BackService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Cleared in finally, so an early return or an exception never leaves it set.
        BackService.isRunning = true;
        try {
            List<ActivityManager.RunningAppProcessInfo> processes = service.activityManager.getRunningAppProcesses();
            // getRunningAppProcesses may return null; nothing is done then.
            if (processes == null) return;
            String self = service.getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process can carry several packages, and each is handled on its own.
                if (process.pkgList == null) continue;
                for (String packageName : process.pkgList) {
                    // The service's own package is skipped so it does not kill itself.
                    if (packageName.equals(self)) continue;
                    service.activityManager.killBackgroundProcesses(packageName);
                    // Each killed package goes straight to launchPackage.
                    service.launchPackage(packageName);
                }
            }
        } finally {
            BackService.isRunning = false;
        }
    }
}
