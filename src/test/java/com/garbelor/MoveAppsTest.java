/*
 * Tests the move-to-SD screen, Move2SDcardActivity with its Move2SDScreen, reached from the home
 * screen's fourth tile. Setup installs two apps and gives the notes app a real APK file in a
 * temporary data/app folder. It then waits until the screen has both tiles, a focused tile and its
 * showDialog flag set. Without root the screen answers with RootViewDialog. Tests that try a move
 * clear the screen's noRoot flag directly. They then either let the move fail or change the
 * package's sourceDir so the screen reports the move. Native graphics mode lets one test draw a
 * tile and read its pixels.
 */
package com.garbelor;

import static com.garbelor.AppTestSupport.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.garbelor.screen.MainScreen;
import com.garbelor.screen.Move2SDScreen;
import com.ixrivo.view.CustomProgressDialog;
import com.ixrivo.view.IconTile3;
import com.ixrivo.view.RootViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Moving apps between internal storage and the SD card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveAppsTest {
    /**
     * Package of the app being moved; setup points its source paths at the temporary APK file.
     */
    private PackageInfo internal;
    private Move2SDcardActivity move;

    @Before
    public void openTheMoveScreen() throws Exception {
        AppTestSupport.newProcess();
        AppTestSupport.server();
        // The last argument, 2000, matches the 2000 zero bytes written to the APK file below.
        internal = AppTestSupport.installApp("com.example.notes", "Sample Notes", "1.0.2", 2, false, 2000);
        // The APK sits under a data/app folder. A completed move is signalled later by switching
        // sourceDir to a /mnt/asec path.
        File dataApp = new File(Files.createTempDirectory("box").toFile(), "data/app");
        dataApp.mkdirs();
        File apk = new File(dataApp, "com.example.notes-1.apk");
        Files.write(apk.toPath(), new byte[2000]);
        internal.applicationInfo.sourceDir = apk.getPath();
        internal.applicationInfo.publicSourceDir = apk.getPath();
        AppTestSupport.installApp("com.example.weather", "Sample Weather", "2.1", 7, false, 1000);

        MainActivity main = AppTestSupport.launchMain().get();
        AppTestSupport.agree();
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen
                && main.getCurScr().getKeyHandler().getCur() != null && Manager.appList != null && Manager.appList.size() == 2);
        // Three rights take focus from mf-300 to mf-303, Move apps, and OK opens it.
        for (int i = 0; i < 3; i++) key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        move = AppTestSupport.startNext(Move2SDcardActivity.class);
        // nf-1 exists only once both apps have tiles. The wait also covers a focused tile and
        // showDialog, after which the first test expects the root dialog.
        AppTestSupport.waitFor("the tiles", 10000, () -> screen().getView().findViewWithTag("nf-1") != null
                && screen().getKeyHandler().getCur() != null && screen().showDialog);
    }

    /**
     * Looks the screen up on every call, so it always reflects the activity's current screen.
     */
    private Move2SDScreen screen() {
        return (Move2SDScreen) move.getCurScr();
    }

    @Test
    public void theScreenListsTheAppsAndTheSpaceAndSaysWhenThereIsNoRoot() {
        String shown = String.join("|", AppTestSupport.texts(screen().getView()));
        // The joined texts go into the failure message so a mismatch prints everything shown.
        assertTrue(shown, shown.contains("Internal:") && shown.contains("SD:") && shown.contains(" free/"));
        // Tile data is a map with loadLabel and PackageName keys. The order of the two apps is not
        // asserted, so both labels are concatenated and checked together.
        String first = (String) ((Map<?, ?>) ((IconTile3) screen().getView().findViewWithTag("nf-0")).getData()).get("loadLabel");
        String second = (String) ((Map<?, ?>) ((IconTile3) screen().getView().findViewWithTag("nf-1")).getData()).get("loadLabel");
        assertTrue(first + second, (first + second).contains("Sample Notes") && (first + second).contains("Sample Weather"));
        assertTrue(screen().noRoot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RootViewDialog);
        // The text is read only after a manual onWindowFocusChanged(true), as with every
        // RootViewDialog in these tests.
        dialog.onWindowFocusChanged(true);
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains("Moving apps needs root access"));
        ShadowDialog.getLatestDialog().dismiss();
        // With noRoot still true, OK on a tile brings the root dialog back instead of starting a
        // move.
        key(move, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RootViewDialog);
    }

    @Test
    public void aTileDrawsTheAppsDefaultIcon() {
        View tile = screen().getView().findViewWithTag("nf-1");
        // Draws the tile at its laid-out size; native graphics mode is what gives real pixels to
        // compare.
        Bitmap drawn = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        tile.draw(new Canvas(drawn));
        // An unfocused tile's icon is a square of 0.6 of its height, centred in the tile's left square.
        int side = tile.getHeight() - 1;
        assertNotEquals("the icon area shows only the tile's background",
                drawn.getPixel(side / 2, side / 10), drawn.getPixel(side / 2, side / 2));
    }

    /**
     * Tile order is not fixed. Assuming focus starts on nf-0, this moves right once when nf-0
     * holds the weather app, leaving focus on the notes app.
     */
    private void focusInternalApp() {
        View notes = screen().getView().findViewWithTag("nf-0");
        if (!"com.example.notes".equals(((Map<?, ?>) ((IconTile3) notes).getData()).get("PackageName"))) {
            key(move, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
    }

    @Test
    public void withRootOkMovesTheAppAndAFailedMoveIsShown() {
        ShadowDialog.getLatestDialog().dismiss();
        // Setting noRoot to false skips the root dialog, so OK starts the move.
        screen().noRoot = false;
        focusInternalApp();
        key(move, KeyEvent.KEYCODE_DPAD_CENTER);
        // A progress dialog appears at once. The package info is left unchanged here, and what
        // follows is a RootViewDialog carrying the failure text.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
        AppTestSupport.waitFor("the answer", 10000, () -> ShadowDialog.getLatestDialog() instanceof RootViewDialog);
        Dialog failed = ShadowDialog.getLatestDialog();
        failed.onWindowFocusChanged(true);
        assertTrue(AppTestSupport.texts(failed.getWindow().getDecorView()).contains("The app could not be moved"));
    }

    @Test
    public void aMoveTheSystemCarriesOutUpdatesTheScreen() throws Exception {
        ShadowDialog.getLatestDialog().dismiss();
        screen().noRoot = false;
        focusInternalApp();
        key(move, KeyEvent.KEYCODE_DPAD_CENTER);
        // After OK, sourceDir in the shadow package manager is changed to this path. The screen
        // then reports the move by toasting the new path instead of showing a failure dialog.
        String moved = "/mnt/asec/com.example.notes-1/pkg.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.example.notes").applicationInfo.sourceDir = moved;
        AppTestSupport.waitFor("the answer", 10000, () -> ShadowToast.showedToast(moved));
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof RootViewDialog));
        // The latest dialog is no longer showing once the move has been reported.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
