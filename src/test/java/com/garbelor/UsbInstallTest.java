/*
 * Robolectric tests of installing apks from a USB stick, with a fresh temporary directory standing
 * in for the stick. A test copies stub apks into the stick's apps folder and may save the stick's
 * path in the Record_UPan_Path preferences under UPath. openUsb then presses right and OK on the
 * home screen. Each test takes the activity this starts, either the apk list or the waiting
 * screen. Other tests deliver a media-mounted broadcast and check that the path gets saved.
 */
package com.garbelor;

import static com.garbelor.AppTestSupport.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.garbelor.receiver.UpanReceiver;
import com.garbelor.screen.BangScreen1;
import com.garbelor.screen.MainScreen;
import com.garbelor.stbusb.UsbActivity2;
import com.garbelor.stbusb.bean.ApkBean;
import com.ixrivo.view.IconTile1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Installing apps from a USB stick. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class UsbInstallTest {
    private File stick;

    @Before
    public void newProcess() throws Exception {
        AppTestSupport.newProcess();
        AppTestSupport.server();
        stick = Files.createTempDirectory("stick").toFile();
    }

    /**
     * Files.copy throws if the target exists, so each file name can be used once per stick; mkdirs
     * does nothing when the folder already exists.
     */
    private void putOnStick(String apk, String name) throws Exception {
        File folder = new File(stick, "apps");
        folder.mkdirs();
        Files.copy(new File("target/stub-apks/" + apk + ".apk").toPath(), new File(folder, name).toPath());
    }

    /**
     * commit() writes synchronously, so the path is stored before any activity is launched.
     */
    private static void savePath(String path) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Record_UPan_Path", Context.MODE_PRIVATE)
                .edit().putString("UPath", path).commit();
    }

    /** From the home screen, OK on the USB tile. */
    private static void openUsb() {
        MainActivity main = AppTestSupport.launchMain().get();
        AppTestSupport.agree();
        // The key presses need a focused tile, so the wait covers both the screen and its focus.
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen
                && main.getCurScr().getKeyHandler().getCur() != null);
        // From the tile focused at start, one step right reaches the tile that opens the USB flow.
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Test
    public void theStickListsItsApksAndOkStartsTheInstaller() throws Exception {
        putOnStick("player", "player.apk");
        putOnStick("notes", "notes.apk");
        // The text file is not an apk and must not get a tile; with two apks only nf-0 and nf-1
        // may exist.
        Files.write(new File(stick, "readme.txt").toPath(), "not an app".getBytes());
        savePath(stick.getPath());
        openUsb();
        UpanListActivity2 list = AppTestSupport.startNext(UpanListActivity2.class);
        BangScreen1 screen = (BangScreen1) list.getCurScr();
        AppTestSupport.waitFor("the apk tiles", 15000, () -> screen.getView().findViewWithTag("nf-1") != null
                && screen.getKeyHandler().getCur() != null);
        assertTrue(screen.getView().findViewWithTag("nf-2") == null);
        String first = ((ApkBean) ((IconTile1) screen.getView().findViewWithTag("nf-0")).getData()).getLabel().toString();
        String second = ((ApkBean) ((IconTile1) screen.getView().findViewWithTag("nf-1")).getData()).getLabel().toString();
        // The tiles may come in either order, so both orders are accepted.
        assertTrue((first + "," + second).equals("Sample Notes,Sample Player") || (first + "," + second).equals("Sample Player,Sample Notes"));

        // OK acts on the focused tile, so the expected install data is built from that tile's file
        // path.
        key(list, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        ApkBean focused = (ApkBean) ((IconTile1) screen.getKeyHandler().getCur()).getData();
        assertEquals(Uri.parse("file://" + focused.getFilePath()), install.getData());

        // Back from the list is expected to start MainActivity again.
        key(list, KeyEvent.KEYCODE_BACK);
        assertTrue(AppTestSupport.hasNextStarted(MainActivity.class));
    }

    @Test
    public void aMountedStickIsSavedAndItsListOpens() throws Exception {
        putOnStick("weather", "weather.apk");
        openUsb();
        UsbActivity2 waiting = AppTestSupport.startNext(UsbActivity2.class);
        // No path is saved in this test, so after the broadcast the saved path can only come from
        // the mount handling.
        waiting.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick)));
        // Runs main-looper tasks due within 1.6 s, including any delayed ones the mount handling
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(stick.getPath(), waiting.getSharedPreferences("Record_UPan_Path", Context.MODE_PRIVATE).getString("UPath", null));
        assertTrue(AppTestSupport.hasNextStarted(UpanListActivity2.class));
    }

    @Test
    public void anEmptyStickKeepsTheWaitingScreen() {
        // The saved stick has no apps folder, so there is nothing to list and the waiting screen
        // should stay.
        savePath(stick.getPath());
        openUsb();
        UsbActivity2 waiting = AppTestSupport.startNext(UsbActivity2.class);
        assertTrue(AppTestSupport.texts(waiting.getWindow().getDecorView()).contains("Insert a USB stick that holds apk files"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(waiting.isFinishing());
    }

    @Test
    public void aStickMountedWhileTheAppIsAwayIsSaved() {
        // Calls the receiver directly with no activity running; the path must still be stored.
        new UpanReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick)));
        assertEquals(stick.getPath(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("Record_UPan_Path", Context.MODE_PRIVATE).getString("UPath", null));
    }
}
