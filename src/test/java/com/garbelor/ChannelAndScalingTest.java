/*
 * Runs the home screen offline on a 640×360 dp xhdpi screen, which is 1280×720 pixels. It checks
 * the rules the screen rests on: which function tiles a channel shows and where D-pad moves lead,
 * the back key ending the app with status 0, design-unit scaling, and span overlap. The channel
 * comes either from a channel block written into the app's own apk and read by
 * ChannelUtil.initChannel, or from ChannelUtil's static flags. @After puts those flags back
 * because newProcess leaves them untouched.
 */
package com.garbelor;

import static com.garbelor.AppTestSupport.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garbelor.screen.MainScreen;
import com.garbelor.service.BackInstallServices;
import com.garbelor.util.Axis;
import com.garbelor.util.Tool;
import com.garbelor.utils.ChannelUtil;
import com.ixrivo.view.NetTile;
import com.yingyonngguanli.factory.Factory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The rules the home screen rests on: the channel tile sets, the span tests, design-unit scaling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class ChannelAndScalingTest {

    @Before
    public void offline() {
        AppTestSupport.newProcess();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline for every test here.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @After
    public void defaultChannel() {
        ChannelUtil.isRemoveOne = false;
        ChannelUtil.isRemoveTwo = false;
    }

    private static MainActivity home() {
        MainActivity main = AppTestSupport.launchMain().get();
        // The home screen counts as ready once MainScreen is current and its key handler has a
        // current item, so key presses have a starting point.
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen
                && main.getCurScr().getKeyHandler().getCur() != null);
        return main;
    }

    private static String title(MainActivity main, String tag) {
        View tile = main.getCurScr().getView().findViewWithTag(tag);
        // Tiles are looked up by tag, and null means no tile carries that tag.
        return tile == null ? null : ((NetTile) tile).getTitle();
    }

    /** The installed apk with a channel block in its signing block, as a channel tool writes it. */
    private static void installWithChannel(String channel) throws Exception {
        // The built player apk is rewritten: a signing block carrying the channel is spliced in
        // just before the central directory, where the APK signing block format places it.
        byte[] zip = Files.readAllBytes(new File("target/stub-apks/player.apk").toPath());
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // 22 bytes is the shortest end-of-central-directory record. The loop steps back over any
        // archive comment until that record's signature is found.
        int eocd = zip.length - 22;
        while (in.getInt(eocd) != 0x06054b50) eocd--;
        // Bytes 16–19 of the record hold the central directory's offset, which is where the block
        // is inserted.
        int centralDirectory = in.getInt(eocd + 16);
        byte[] value = ("{\"channel\":\"" + channel + "\"}").getBytes(StandardCharsets.UTF_8);
        // The size field counts everything after itself: the pair's 8-byte length, its 4-byte id,
        // the value, the repeated 8-byte size and the 16-byte magic. For "fengxing" the value
        // {"channel":"fengxing"} is 22 bytes, so blockSize is 58 and the whole block, with its
        // leading size, is 66 bytes.
        long blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) (8 + blockSize)).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(blockSize)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(zip, 0, centralDirectory);
        apk.write(block.array());
        // The central directory and the end record up to its offset field are copied after the
        // block. The field is rewritten as the old offset plus the block's size, which is 66 more
        // for "fengxing", and the rest of the record follows unchanged.
        apk.write(zip, centralDirectory, eocd + 16 - centralDirectory);
        apk.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(centralDirectory + block.capacity()).array());
        apk.write(zip, eocd + 20, zip.length - eocd - 20);
        File file = File.createTempFile("channel", ".apk");
        Files.write(file.toPath(), apk.toByteArray());
        // Pointing the application's sourceDir at the new file makes the program read its own apk
        // from there.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = file.getPath();
    }

    @Test
    public void onAChannelWithoutRemoteInstallThreeTilesShowAndBackEndsTheApp() throws Exception {
        installWithChannel("fengxing");
        // initChannel is called by hand after the apk is in place, so the channel is read from the
        // rewritten file.
        ChannelUtil.initChannel(RuntimeEnvironment.getApplication());
        assertEquals("fengxing", ChannelUtil.getChannel());
        AppTestSupport.installApp("com.example.notes", "Sample Notes", "1.0.2", 2, false, 10);
        MainActivity main = home();
        assertEquals("Install from USB", title(main, "mf-301"));
        assertEquals("Move apps", title(main, "mf-302"));
        assertNull(title(main, "mf-303"));
        // Key presses wait until the app list, filled in the background, is non-empty.
        AppTestSupport.waitFor("the app list", 5000, () -> Manager.appList != null && !Manager.appList.isEmpty());
        // Two moves right and a centre press from the first focused item open Move2SDcardActivity.
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppTestSupport.hasNextStarted(Move2SDcardActivity.class));

        MainActivity again = home();
        // Earlier service starts are cleared, so the next started service can only be one caused
        // by the back key.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Back on the home screen finishes the activity and asks to exit with status 0. The exit
        // is intercepted so the JVM keeps running.
        assertEquals(0, AppTestSupport.exitStatusOf(() -> key(again, KeyEvent.KEYCODE_BACK)));
        assertTrue(again.isFinishing());
        assertEquals(BackInstallServices.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void channelsWithoutUsbAndRemoteShowTwoTilesAndTheSecondMovesApps() {
        // isRemoveTwo alone yields two tiles, Uninstall apps under mf-300 and Move apps under
        // mf-301, and a single move right then reaches Move apps.
        ChannelUtil.isRemoveTwo = true;
        AppTestSupport.installApp("com.example.notes", "Sample Notes", "1.0.2", 2, false, 10);
        MainActivity main = home();
        assertEquals("Uninstall apps", title(main, "mf-300"));
        assertEquals("Move apps", title(main, "mf-301"));
        assertNull(title(main, "mf-302"));
        AppTestSupport.waitFor("the app list", 5000, () -> Manager.appList != null && !Manager.appList.isEmpty());
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppTestSupport.hasNextStarted(Move2SDcardActivity.class));
    }

    @Test
    public void designUnitsScaleToA1280By720Screen() {
        home();
        // scaleX and scaleY map 960 to 640 and 540 to 360, two thirds of each input, while scale
        // maps 360 to 135.
        assertEquals(640, Axis.scaleX(960));
        assertEquals(360, Axis.scaleY(540));
        assertEquals(135, Axis.scale(360));
        // Left, top and width scale by two thirds and truncate: 150 gives 100, 170 gives 113, and
        // 380 gives 253 (from 253.33). A height of -1 stays WRAP_CONTENT.
        RelativeLayout.LayoutParams lp = Factory.createRelativeLayoutParams(150, 170, 380, -1);
        assertEquals(100, lp.leftMargin);
        assertEquals(113, lp.topMargin);
        assertEquals(253, lp.width);
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, lp.height);
        // With the rate argument given, left 60 still gives 40, and the height 312 gives 208,
        // again two thirds.
        RelativeLayout.LayoutParams rated = Factory.createRelativeLayoutParams(60, 312, 60, 312, 0, 240f / 1080);
        assertEquals(40, rated.leftMargin);
        assertEquals(208, rated.height);
    }

    @Test
    public void spansMeetOnlyWhenTheyOverlap() {
        // The asserted values fit (start, length) spans. [0,10) and [5,15) share 5, and [0,100)
        // holds all 20 of [10,30). [0,10) and [10,15) only touch, so checkLine is false. [30,40)
        // and [0,5) share 0.
        assertTrue(Tool.checkLine(0, 10, 5, 10));
        assertEquals(5, Tool.lineOverlap(0, 10, 5, 10));
        assertEquals(20, Tool.lineOverlap(0, 100, 10, 20));
        assertFalse(Tool.checkLine(0, 10, 10, 5));
        assertEquals(0, Tool.lineOverlap(30, 10, 0, 5));
    }
}
