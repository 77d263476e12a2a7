/*
 * Checks BackService end to end. With a user app, a system app and the program itself all listed
 * as running, starting the service must kill and relaunch only the user app, and its thread must
 * then stop without launching anything else. Packages and processes are faked through Robolectric
 * shadows, and the thread is awaited by idling the main looper.
 */
package com.garbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.tool.background.BackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The background service: its thread ends the running apps and starts again the allowed ones. */
@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {

    private static ActivityManager.RunningAppProcessInfo process(String packageName) {
        // The process name and the one-entry package list are both the package name, so each
        // process belongs to exactly that package.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packageName, 100, new String[]{packageName});
        return info;
    }

    @Test
    public void startingTheServiceRestartsTheRunningUserAppsOnly() {
        AppTestSupport.installApp("com.example.player", "Sample Player", "1.3", 3, false, 10);
        AppTestSupport.installApp("com.example.system", "System Tool", "1.0", 1, true, 10);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process("com.example.system"), process("com.example.player"),
                process(RuntimeEnvironment.getApplication().getPackageName())));

        Robolectric.buildService(BackService.class).create().startCommand(0, 1);

        // Waits for the first launch from the service's thread; getNextStartedActivity then
        // consumes it, so the last check sees only later starts.
        AppTestSupport.waitFor("the thread", 5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.player", started.getComponent().getPackageName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The shadow keeps the last package passed to killBackgroundProcesses, so this shows the
        // player was also killed.
        assertEquals("com.example.player", shadowOf(am).getBackgroundPackage());
        AppTestSupport.waitFor("the thread's end", 5000, () -> !BackService.isRunning);
        // After the thread ends no second launch is queued, so neither the system app nor the
        // program's own package was restarted.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
