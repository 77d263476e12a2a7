/*
 * Robolectric tests of the app's self-update, run against the shared stub server. Each test starts
 * a fresh app process through AppTestSupport, launches MainActivity and accepts the agreement. The
 * first test waits for the update dialog, checks its text, presses OK, then checks the installer
 * intent, the downloaded bytes and the statistics posts. The second test raises the installed
 * version code and expects no dialog.
 */
package com.garbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garbelor.screen.MainScreen;
import com.garbelor.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Self-update: the check after the home screen, the dialog, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class UpdateTest {
    /**
     * The tests read this server's requests and statistics lists to see what the app sent.
     */
    private StubServer server;

    @Before
    public void newProcess() {
        AppTestSupport.newProcess();
        server = AppTestSupport.server();
    }

    /**
     * Gives null for no dialog, a dismissed one, or a dialog without the update title view, such
     * as another dialog shown later.
     */
    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dbupdate_title) != null ? dialog : null;
    }

    /**
     * Matches a substring anywhere in each stored post, which is host, path, "?" and body.
     */
    private boolean posted(String what) {
        for (String post : server.statistics) {
            if (post.contains(what)) return true;
        }
        return false;
    }

    @Test
    public void aNewerVersionShowsTheDialogAndYesDownloadsAndInstallsIt() throws Exception {
        MainActivity main = AppTestSupport.launchMain().get();
        AppTestSupport.agree();
        AppTestSupport.waitFor("the update dialog", 15000, () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("App Manager 2.0", ((TextView) dialog.findViewById(R.id.dbupdate_title)).getText().toString());
        assertEquals("Faster app lists and a clearer uninstall dialog.", ((TextView) dialog.findViewById(R.id.dbupdate_log)).getText().toString());
        assertTrue(main.getCurScr() instanceof MainScreen);
        // Clears earlier activity starts, so the first start seen after OK is the installer.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        dialog.findViewById(R.id.dbupdate_ok).performClick();

        AppTestSupport.waitFor("the installer", 15000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Compares the whole downloaded file with the apk the stub serves, so a short or altered
        // download fails here.
        assertTrue(Arrays.equals(Files.readAllBytes(new File("target/stub-apks/garbelor2.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath())));
        assertTrue(!dialog.isShowing());
        // Each post is checked on its own, so the three may arrive in any order.
        AppTestSupport.waitFor("the statistics", 10000, () -> posted("operate=1") && posted("operate=2") && posted("downnum=success"));
    }

    @Test
    public void noNewerVersionShowsNothing() {
        // The stub answers update "0" when the held version code is not above the vcode the app
        // sends.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.garbelor").versionCode = 2;
        MainActivity main = AppTestSupport.launchMain().get();
        AppTestSupport.agree();
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen);
        // Waiting for the check request first means a missing dialog can't come from the check not
        // having run yet.
        AppTestSupport.waitFor("the update check", 10000, () -> server.requests.contains("update.vendor-one.example/api/update/check"));
        long end = System.currentTimeMillis() + 1500;
        // Gives the answer 1.5 s to arrive; the 3000 ms limit is longer than that, so this wait
        // never fails.
        AppTestSupport.waitFor("a while", 3000, () -> System.currentTimeMillis() > end);
        assertNull(updateDialog());
    }
}
