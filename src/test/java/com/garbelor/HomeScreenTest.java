/*
 * Drives the home screen of a Robolectric-run MainActivity with D-pad and Back key events. The
 * tests check which view holds focus, which screen or dialog follows, and whether the activity is
 * finishing. Before each test, startApp prepares the process and server, launches MainActivity and
 * accepts the agreement. It then blocks until MainScreen is current and its key handler has a
 * focused view. Focus is read back through view tags, so the tests depend on the mf- tag scheme of
 * the home layout.
 */
package com.garbelor;

import static com.garbelor.AppTestSupport.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.garbelor.dialog.ExitDialog;
import com.garbelor.screen.MainScreen;
import com.garbelor.stbusb.UsbActivity2;
import com.ixrivo.view.NetTile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and home screen: the tiles, the D-pad, OK and Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class HomeScreenTest {
    /**
     * Reassigned before every test; tests reach the current screen and its key handler through
     * this activity instead of keeping screens themselves.
     */
    private MainActivity main;

    @Before
    public void startApp() {
        AppTestSupport.newProcess();
        AppTestSupport.server();
        main = AppTestSupport.launchMain().get();
        AppTestSupport.agree();
        // Waiting for a focused view as well as for MainScreen means every test begins with focus
        // already placed, which the tag assertions below rely on.
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen
                && main.getCurScr().getKeyHandler().getCur() != null);
    }

    @Test
    public void startShowsTheFourTilesWithFocusOnTheFirst() {
        View root = main.getCurScr().getView();
        String[] titles = {"Uninstall apps", "Install from USB", "Remote install", "Move apps"};
        for (int i = 0; i < titles.length; i++) {
            // Tiles are tagged from mf-300 upward in title order, so i = 2 looks up mf-302 and
            // expects "Remote install".
            NetTile tile = (NetTile) root.findViewWithTag("mf-" + (300 + i));
            assertEquals(titles[i], tile.getTitle());
        }
        // Focus starts on the first tile, not on either of the two mf-10x views checked next.
        assertEquals("mf-300", main.getCurScr().getKeyHandler().getCur().getTag());
        assertNotNull(root.findViewWithTag("mf-101"));
        assertNotNull(root.findViewWithTag("mf-102"));
    }

    @Test
    public void rightThenOkOpensTheUsbScreen() {
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("mf-301", main.getCurScr().getKeyHandler().getCur().getTag());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // OK on mf-301 starts UsbActivity2 and also finishes MainActivity.
        assertTrue(AppTestSupport.hasNextStarted(UsbActivity2.class));
        assertTrue(main.isFinishing());
    }

    @Test
    public void upFromATileReachesSettingsAndDownComesBack() {
        // Up from mf-300 lands on mf-102 and left moves to mf-101. Down from mf-101 then returns
        // to mf-300, so leaving the tile row and coming back restores the first tile.
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("mf-102", main.getCurScr().getKeyHandler().getCur().getTag());
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("mf-101", main.getCurScr().getKeyHandler().getCur().getTag());
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("mf-300", main.getCurScr().getKeyHandler().getCur().getTag());
    }

    @Test
    public void backShowsTheExitDialogAndCancelClosesIt() {
        key(main, KeyEvent.KEYCODE_BACK);
        // getLatestDialog returns the dialog created last, so this relies on Back creating no
        // other dialog after ExitDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertTrue(!dialog.isShowing());
        // Cancel only dismisses the dialog; the activity must keep running.
        assertTrue(!main.isFinishing());
    }

    @Test
    public void exitInTheExitDialogEndsTheApp() {
        key(main, KeyEvent.KEYCODE_BACK);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit).performClick();
        // Exit, unlike Cancel, finishes MainActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void okOnUninstallWithNoAppsShowsTheToast() {
        // Manager.appList must be loaded before OK is pressed. With no apps installed in this
        // test, OK on the first tile (Uninstall apps) shows a toast and stays on the home screen.
        AppTestSupport.waitFor("the app list", 5000, () -> Manager.appList != null);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(ShadowToast.showedToast("No apps installed"));
        assertTrue(!main.isFinishing());
    }
}
