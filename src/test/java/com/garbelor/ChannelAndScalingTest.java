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

/** The rules the home screen rests on: the channel tile sets, the span tests, design-unit scaling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class ChannelAndScalingTest {

    @Before
    public void offline() {
        AppTestSupport.newProcess();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @After
    public void defaultChannel() {
        ChannelUtil.isRemoveOne = false;
        ChannelUtil.isRemoveTwo = false;
    }

    private static MainActivity home() {
        MainActivity main = AppTestSupport.launchMain().get();
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen
                && main.getCurScr().getKeyHandler().getCur() != null);
        return main;
    }

    private static String title(MainActivity main, String tag) {
        View tile = main.getCurScr().getView().findViewWithTag(tag);
        return tile == null ? null : ((NetTile) tile).getTitle();
    }

    @Test
    public void channelsWithoutRemoteInstallShowThreeTilesAndTheThirdMovesApps() {
        ChannelUtil.isRemoveOne = true;
        AppTestSupport.installApp("com.example.notes", "Sample Notes", "1.0.2", 2, false, 10);
        MainActivity main = home();
        assertEquals("Install from USB", title(main, "mf-301"));
        assertEquals("Move apps", title(main, "mf-302"));
        assertNull(title(main, "mf-303"));
        AppTestSupport.waitFor("the app list", 5000, () -> Manager.appList != null && !Manager.appList.isEmpty());
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppTestSupport.hasNextStarted(Move2SDcardActivity.class));
    }

    @Test
    public void channelsWithoutUsbAndRemoteShowTwoTilesAndTheSecondMovesApps() {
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
        assertEquals(640, Axis.scaleX(960));
        assertEquals(360, Axis.scaleY(540));
        assertEquals(135, Axis.scale(360));
        RelativeLayout.LayoutParams lp = Factory.createRelativeLayoutParams(150, 170, 380, -1);
        assertEquals(100, lp.leftMargin);
        assertEquals(113, lp.topMargin);
        assertEquals(253, lp.width);
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, lp.height);
        RelativeLayout.LayoutParams rated = Factory.createRelativeLayoutParams(60, 312, 60, 312, 0, 240f / 1080);
        assertEquals(40, rated.leftMargin);
        assertEquals(208, rated.height);
    }

    @Test
    public void spansMeetOnlyWhenTheyOverlap() {
        assertTrue(Tool.checkLine(0, 10, 5, 10));
        assertEquals(5, Tool.lineCloss(0, 10, 5, 10));
        assertEquals(20, Tool.lineCloss(0, 100, 10, 20));
        assertFalse(Tool.checkLine(0, 10, 10, 5));
        assertEquals(0, Tool.lineCloss(30, 10, 0, 5));
    }
}
