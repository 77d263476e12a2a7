/*
 * Android service that, on each start command, starts a new AppKillThread handed this service, and
 * opens an app's launcher activity through launchPackage only when AppWhitelist allows that
 * package. onCreate caches the ActivityManager and resets the shared isRunning flag.
 */
package com.tool.background;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tool.background.util.AppWhitelist;

public class BackService extends Service {
    public static boolean isRunning = false;
    ActivityManager activityManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        this.activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        isRunning = false;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        // The class lock covers only creating and starting the thread, so repeated start commands
        // each spawn another thread.
        synchronized (BackService.class) {
            new AppKillThread(this).start();
        }
        // 1 is START_STICKY, so a service killed by the system is recreated and may later receive
        // a null intent.
        return 1;
    }

    /**
     * Does nothing when the whitelist rejects the package name.
     */
    final void launchPackage(String str) {
        if (AppWhitelist.getInstance().isAllowed(this, str)) {
            Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(str);
            // Packages without a launcher activity have no launch intent
            if (launchIntentForPackage == null) {
                return;
            }
            // Activities above the launch activity are cleared.
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntentForPackage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
