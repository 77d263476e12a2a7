/*
 * Tests the uninstall screen, InstalledActivity with its BangScreen2, opened by OK on the home
 * screen's first tile. Setup installs fourteen ordinary apps and one system app whose APK sits in
 * a temporary system/app folder. It waits until Manager.appList holds all fifteen, creates
 * DownloadService, and waits until the screen focuses a tile and has built nf-14. Tests tick tiles
 * with OK and move down to the dn-1 button to uninstall. They play the system's part by deleting
 * packages and broadcasting PACKAGE_REMOVED. The screen then goes on to the next app and its
 * clean-up dialog.
 */
package com.garbelor;

import static com.garbelor.AppTestSupport.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garbelor.cache.ImageCache;
import com.garbelor.screen.BangScreen2;
import com.garbelor.screen.MainScreen;
import com.garbelor.service.DownloadService;
import com.ixrivo.view.IconTile2;
import com.ixrivo.view.RootViewDialog;
import com.ixrivo.view.Xiezai_Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Uninstalling apps: the pages of installed apps, ticking, the Uninstall button, the clean-up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class UninstallTest {
    /**
     * Ordinary apps only; with the system app the screen counts APPS + 1, that is 15.
     */
    private static final int APPS = 14;
    private static final String SYSTEM_APP = "com.example.system";
    private InstalledActivity installed;

    @Before
    public void openTheUninstallScreen() throws Exception {
        AppTestSupport.newProcess();
        AppTestSupport.server();
        for (int i = 0; i < APPS; i++) {
            // Names are zero-padded, com.example.app00 to app13, with version code i + 1 and last
            // argument 1000 * (i + 1), so app13 gets 14 and 14000.
            AppTestSupport.installApp(String.format("com.example.app%02d", i), "App " + i, "1." + i, i + 1, false, 1000 * (i + 1));
        }
        PackageInfo system = AppTestSupport.installApp(SYSTEM_APP, "System Tool", "1.0", 1, true, 10);
        // The APK lies under a system/app folder and the app is installed with the true flag; this
        // is the app the root test reaches.
        File systemApk = new File(Files.createTempDirectory("box").toFile(), "system/app/SystemTool.apk");
        systemApk.getParentFile().mkdirs();
        Files.write(systemApk.toPath(), new byte[10]);
        system.applicationInfo.sourceDir = systemApk.getPath();
        MainActivity main = AppTestSupport.launchMain().get();
        AppTestSupport.agree();
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen
                && main.getCurScr().getKeyHandler().getCur() != null && Manager.appList != null && Manager.appList.size() == APPS + 1);
        Robolectric.buildService(DownloadService.class).create();
        // Focus is on the first home tile, Uninstall apps, and the app list is not empty, so OK
        // opens InstalledActivity instead of a toast.
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        installed = AppTestSupport.startNext(InstalledActivity.class);
        // nf-14 is the fifteenth tile, on the second page, so its presence means both pages are
        // built.
        AppTestSupport.waitFor("the tiles", 10000, () -> focusedTag() != null && tile("nf-14") != null);
    }

    private BangScreen2 screen() {
        // Looked up on every call, so it follows the activity's current screen.
        return (BangScreen2) installed.getCurScr();
    }

    private View tile(String tag) {
        return screen().getView().findViewWithTag(tag);
    }

    private String focusedTag() {
        View cur = screen().getKeyHandler().getCur();
        // Null while nothing has focus, which the setup wait treats as not ready.
        return cur == null ? null : (String) cur.getTag();
    }

    private String shown() {
        // Joining with | gives one string that contains checks can search.
        return String.join("|", AppTestSupport.texts(screen().getView()));
    }

    @Test
    public void theAppsArePagedTwelveToAPageWithTheCounts() {
        // Fifteen apps at twelve a page give two pages: nf-0 to nf-11 and nf-12 to nf-14.
        assertEquals(2, screen().getFragmentCount());
        assertTrue(shown().contains("Selected 0/" + (APPS + 1)));
        assertTrue(shown().contains("Free "));
        assertEquals("nf-0", focusedTag());
        // Five rights go from nf-0 to nf-5, the end of a row. One more right crosses to page 1 and
        // lands on nf-12, and left returns to nf-5, not to nf-0.
        for (int i = 0; i < 5; i++) key(installed, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("nf-5", focusedTag());
        key(installed, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, screen().getCurrentFragmentIndex());
        assertEquals("nf-12", focusedTag());
        key(installed, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, screen().getCurrentFragmentIndex());
        assertEquals("nf-5", focusedTag());
    }

    @Test
    public void uninstallWithNothingTickedSaysSo() {
        // Two downs leave the two tile rows and reach the dn-1 button.
        key(installed, KeyEvent.KEYCODE_DPAD_DOWN);
        key(installed, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("dn-1", focusedTag());
        key(installed, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(ShadowToast.showedToast("Select the apps to uninstall first"));
    }

    @Test
    public void tickedAppsAreUninstalledOneByOneAndTheCleanUpFollows() {
        // OK ticks nf-0, right moves to nf-1 and OK ticks it, so two of fifteen are selected.
        key(installed, KeyEvent.KEYCODE_DPAD_CENTER);
        key(installed, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(installed, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(((IconTile2) tile("nf-1")).isShowChecked());
        assertTrue(shown().contains("Selected 2/" + (APPS + 1)));
        String second = ((IconTile2) tile("nf-1")).getPackName();
        String first = ((IconTile2) tile("nf-0")).getPackName();

        // Two downs from nf-1 reach dn-1, the same as from nf-0.
        key(installed, KeyEvent.KEYCODE_DPAD_DOWN);
        key(installed, KeyEvent.KEYCODE_DPAD_DOWN);
        key(installed, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent delete = shadowOf(installed).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The second ticked app, nf-1, is removed first and nf-0 after it.
        assertEquals(Uri.parse("package:" + second), delete.getData());

        // The next delete starts only after the system's answer: deleting the package and sending
        // PACKAGE_REMOVED.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(second);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + second)));
        AppTestSupport.waitFor("the next uninstall", 5000, () -> shadowOf(installed).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("package:" + first), shadowOf(installed).getNextStartedActivity().getData());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Xiezai_Dialog);
        // With one app gone, the list drops to 14 apps and nf-14 disappears. One ticked app
        // remains, so the counts read Selected 1/14.
        AppTestSupport.waitFor("the tile to go", 5000, () -> tile("nf-14") == null);
        assertTrue(shown().contains("Selected 1/" + APPS));

        Xiezai_Dialog cleanUp = (Xiezai_Dialog) ShadowDialog.getLatestDialog();
        View window = cleanUp.getWindow().getDecorView();
        // Also waits for layout to finish, since the positions checked below come from the
        // laid-out window.
        AppTestSupport.waitFor("the clean-up result", 5000, () -> !window.isLayoutRequested()
                && cleanUp.findViewById(R.id.text_addition_cleandsp).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) cleanUp.findViewById(R.id.text_addition_cleandsp)).getText().toString().contains(" 0.0K"));
        for (int id : new int[] {R.id.text_addition_line, R.id.text_addition_cleandsp}) {
            View text = cleanUp.findViewById(id);
            int[] at = new int[2];
            text.getLocationInWindow(at);
            // Each text view must fit inside the dialog window: left and top at 0 or more, right
            // and bottom within the window's width and height.
            assertTrue(text + " lies outside the dialog", at[0] >= 0 && at[1] >= 0
                    && at[0] + text.getWidth() <= window.getWidth() && at[1] + text.getHeight() <= window.getHeight());
        }
    }

    @Test
    public void aSystemAppWithoutRootIsNotUninstalledAndTheDialogSaysSo() {
        // Five rights reach nf-5, the sixth crosses to nf-12, and two more move along page 1 to
        // the system app's tile, as asserted next.
        for (int i = 0; i < 5; i++) key(installed, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(installed, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(installed, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(installed, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(SYSTEM_APP, ((IconTile2) screen().getKeyHandler().getCur()).getPackName());
        View window = installed.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // OK ticks the system app, down reaches the uninstall button and OK presses it.
        key(installed, KeyEvent.KEYCODE_DPAD_CENTER);
        key(installed, KeyEvent.KEYCODE_DPAD_DOWN);
        key(installed, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RootViewDialog);
        ShadowDialog.getLatestDialog().onWindowFocusChanged(true);
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Uninstalling a system app needs root access"));
        // No delete intent was started for the system app.
        assertTrue(shadowOf(installed).peekNextStartedActivity() == null);
    }

    @Test
    public void lowMemoryLeavesTheTickedMarkThatTilesDrawUsable() {
        key(installed, KeyEvent.KEYCODE_DPAD_CENTER);
        // The ticked mark is loaded before memory goes low, so it can be checked afterwards for
        // recycling.
        Bitmap mark = ImageCache.load("checked.png");
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        // Low memory is reported through the shadow of Base's ActivityManager before the next
        // image load.
        shadowOf((ActivityManager) Base.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);
        assertNotNull(ImageCache.load("down.png"));
        // Loading another image under low memory must leave the earlier bitmap usable, since
        // ticked tiles still draw it.
        assertFalse(mark.isRecycled());
    }

    @Test
    public void backReturnsToTheHomeScreen() {
        key(installed, KeyEvent.KEYCODE_BACK);
        // Back starts MainActivity and finishes InstalledActivity.
        assertTrue(AppTestSupport.hasNextStarted(MainActivity.class));
        assertTrue(installed.isFinishing());
        assertNotNull(installed);
    }
}
