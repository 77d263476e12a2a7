/*
 * Static helpers the Robolectric tests share: starting the StubServer, clearing the program's
 * static state, faking installed packages and the system package installer, launching MainActivity
 * out of touch mode, passing its agreement page, pressing remote keys through the view root, and
 * collecting visible texts. Background work is awaited with waitFor, which keeps idling the paused
 * main looper so that posted main-thread work runs while a condition is polled. Tests call
 * newProcess in their setup, before launchMain, so the launched program starts from empty statics.
 */
package com.garbelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import com.dalsaria.agreement.ui.AgreementActivity;
import com.garbelor.stub.StubServer;
import com.garbelor.config.Config;
import com.garbelor.screen.MainScreen;
import com.garbelor.utils.SDPATH;
import com.dalsaria.phrike.core.DownloadManager;
import com.dalsaria.phrike.core.DownloadService;
import com.dalsaria.phrike.db.DBController;
import com.dalvino.downloader.notify.DataChanger;
import com.ixrivo.view.NetTile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests share: the stand-in server, the program's start as Android runs it, waiting for
 * background work while the main looper runs, and reading what a window shows.
 */
public final class AppTestSupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private AppTestSupport() {
    }

    /**
     * Starts a fresh StubServer and turns its checked failure into an unchecked
     * IllegalStateException, so callers need no throws clause.
     */
    public static StubServer server() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server did not start", e);
        }
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static void waitFor(String what, long millis, Callable<Boolean> condition) {
        // The deadline is fixed once. The condition is checked after each idle and before the
        // deadline is tested, so a condition that turns true on the last pass still passes.
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                // Robolectric's main looper runs only when idled, so each pass first drains posted
                // main-thread work, such as callbacks from background threads, before the
                // condition is read.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
                // The short sleep gives real background threads, such as downloads or the servers,
                // time to move between passes. A 5000 ms wait therefore makes at most about 250
                // passes.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Installs an app with a launcher activity, its apk a file of the given size. */
    public static PackageInfo installApp(String packageName, String label, String versionName, int versionCode,
            boolean system, int apkSize) {
        try {
            // The apk is a temporary file of apkSize zero bytes, so its size on disk is exactly
            // that number. For example, installApp(..., 10) writes 10 bytes.
            File apk = File.createTempFile(packageName, ".apk");
            Files.write(apk.toPath(), new byte[apkSize]);
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionName = versionName;
            info.versionCode = versionCode;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            // FLAG_SYSTEM is the only flag ever set, so system and user apps differ by that flag
            // alone.
            info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.publicSourceDir = apk.getPath();
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            pm.installPackage(info);
            // A launcher activity named packageName + ".Main" with a MAIN/LAUNCHER filter makes
            // the package appear in launcher-intent queries.
            ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
            pm.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(launcher, filter);
            return info;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action and answers the status it asked the JVM to exit with, or -1; the JVM stays. */
    public static int exitStatusOf(Runnable action) {
        // The current manager is kept and restored in finally, so later code runs under the same
        // manager as before.
        SecurityManager before = System.getSecurityManager();
        // A one-slot array lets the anonymous class write the status. It stays -1 when the action
        // never calls System.exit.
        final int[] status = {-1};
        // checkPermission allows everything, so only exits are intercepted. checkExit records the
        // code and throws, which unwinds System.exit out of the action instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            // The SecurityException from an intercepted exit ends the action and is swallowed
            // below. One thrown for any other reason is also swallowed and leaves the result at
            // -1.
            action.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /** Resets the program's process-wide state, as a new process would have it. */
    public static void newProcess() {
        // Public statics are cleared directly, and private singletons by reflection through reset.
        // A field renamed in the program makes reset throw and fails the test.
        SDPATH.SD_PATH = null;
        Base.ITList.clear();
        Manager.appList = null;
        Manager.appManage = null;
        DownloadManager.mInstance = null;
        DownloadService.context = null;
        reset(Manager.class, "instance");
        reset(Manager.class, "main");
        reset(Manager.class, "en_main");
        reset(DBController.class, "instance");
        reset(DataChanger.class, "instance");
        reset(MainScreen.class, "lastFocus");
        Config.noInstaller = false;
        Config.isAdShow = false;
        // Robolectric gives each test a new package manager, so the installer activity is added
        // again on every call.
        installSystemInstaller();
    }

    /** The box's package installer: the activity that opens apk files. */
    private static void installSystemInstaller() {
        try {
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            // The filter matches a VIEW intent with a file: URI and the apk MIME type, so an
            // install intent for a downloaded file resolves to an activity.
            ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
            pm.addActivityIfNotPresent(installer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("file");
            filter.addDataType("application/vnd.android.package-archive");
            pm.addIntentFilterForActivity(installer, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void reset(Class<?> type, String field) {
        try {
            // getDeclaredField finds only fields declared on that exact class. set(null, null)
            // needs a static field, and a missing or inaccessible field becomes an AssertionError.
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches MainActivity through its whole start, its windows out of touch mode as on a box. */
    public static ActivityController<MainActivity> launchMain() {
        try {
            // setInTouchMode is private on the shadow, so it is reached by reflection. It runs
            // before the activity is built, so the activity's windows start out of touch mode and
            // key navigation can move focus, as with a remote.
            Method touchMode = ShadowWindowManagerGlobal.class.getDeclaredMethod("setInTouchMode", boolean.class);
            touchMode.setAccessible(true);
            touchMode.invoke(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // setup() runs create, start, postCreate and resume, and makes the window visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The next activity started, created through its whole start. */
    public static <T extends Activity> T startNext(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each start can be consumed
        // only once, whereas hasNextStarted only peeks.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // The activity is built with the started intent, so its extras and data reach it as in a
        // real start.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Passes the agreement gate as a user does: tick the box, then Agree. */
    public static void agree() {
        // Idles the looper until MainActivity has asked for the agreement page; startNext then
        // consumes that start.
        waitFor("the agreement page", 10000, () -> hasNextStarted(AgreementActivity.class));
        AgreementActivity agreement = startNext(AgreementActivity.class);
        agreement.findViewById(R.id.dialog_agreement_check_iv).performClick();
        agreement.findViewById(R.id.dialog_agreement_agree).performClick();
    }

    public static boolean hasNextStarted(Class<?> type) {
        // Peeks without consuming, so a following startNext still gets the same intent. The answer
        // is false for no start, for an implicit intent, or for another class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** Presses a remote's key: it goes through the window's root, which has the window focus, as on a box. */
    public static void key(Activity activity, int keyCode) {
        // Keys enter at the ViewRootImpl rather than at a view, so they pass through the window's
        // own key dispatch and focus handling.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // When the window lacks focus, focus is granted through windowFocusChanged, invoked by
        // reflection. The looper is then idled so the posted focus message is handled before any
        // key is sent.
        if (!activity.hasWindowFocus()) {
            try {
                ViewRootImpl.class.getMethod("windowFocusChanged", boolean.class).invoke(root, true);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each press is a DOWN then an UP, each followed by an idle, so handlers acting on either
        // phase, and anything they post, have run by the time key returns.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            root.dispatchInputEvent(new KeyEvent(action, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped with its whole subtree, even where its
        // children are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out. The order is depth-first: each parent comes before its
        // children, and children follow their index.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof NetTile) {
            // A NetTile adds one entry joining its title and description with " - ", so a tile
            // titled "Move apps" yields "Move apps - " followed by its description.
            out.add(((NetTile) view).getTitle() + " - " + ((NetTile) view).getDesc());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
