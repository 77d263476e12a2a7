/*
 * Tests remote install: an HTTP server inside the app whose address RemoteActivity shows, its
 * upload form, and the install or uninstall steps after an upload. Config.sip holds the server's
 * host:port. serverUrl keeps only the port and targets localhost, and upload posts a hand-built
 * multipart/form-data body like a browser form. After an upload, the tests watch the
 * started-activity queues for the package installer or an ACTION_DELETE intent. They clear the
 * queue first so earlier launches are not mistaken for these. The last test checks that the boot
 * broadcast starts BackInstallServices.
 */
package com.garbelor;

import static com.garbelor.AppTestSupport.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.garbelor.receiver.BootReceiver;
import com.garbelor.remoteInstallApp.Config;
import com.garbelor.screen.MainScreen;
import com.garbelor.service.BackInstallServices;
import com.garbelor.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Remote install: the page a phone opens, the upload, and the server kept in the background. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-xhdpi")
public class RemoteInstallTest {
    /**
     * Resolved against the working directory; the file must already exist under target when the
     * upload tests run.
     */
    private static final File PLAYER_APK = new File("target/stub-apks/player.apk");

    @Before
    public void newProcess() {
        AppTestSupport.newProcess();
        AppTestSupport.server();
    }

    /** From the home screen, OK on the remote install tile. */
    private static RemoteActivity openRemote() {
        MainActivity main = AppTestSupport.launchMain().get();
        AppTestSupport.agree();
        // A colon in Config.sip means the server's host and port are known, which serverUrl needs.
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen
                && main.getCurScr().getKeyHandler().getCur() != null && Config.sip.contains(":"));
        // Two rights take focus from mf-300 to the third tile, Remote install.
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        return AppTestSupport.startNext(RemoteActivity.class);
    }

    private static String serverUrl(String path) {
        return "http://localhost:" + Config.sip.substring(Config.sip.lastIndexOf(':') + 1) + path;
    }

    private static int upload(File apk) throws Exception {
        // The multipart boundary opens each part with a leading -- and closes the body with a
        // trailing --.
        String boundary = "----stand-in-phone";
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl("/upload")).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            // A single part named file, carrying the APK's file name and the package-archive
            // content type.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + apk.getName()
                    + "\"\r\nContent-Type: application/vnd.android.package-archive\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(apk.toPath()));
            // The closing delimiter, with its trailing dashes, ends the multipart body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for the server's answer; the tests
        // expect 200.
        return connection.getResponseCode();
    }

    @Test
    public void thePageTellsTheAddressWhichServesTheUploadForm() throws Exception {
        RemoteActivity remote = openRemote();
        assertTrue(AppTestSupport.texts(remote.getWindow().getDecorView()).get(0).contains("http://" + Config.sip));
        try (InputStream in = new URL(serverUrl("/")).openStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            in.transferTo(page);
            // The served page must post its form to /upload, the path upload() uses.
            assertTrue(page.toString("UTF-8").contains("action=\"/upload\""));
        }
        key(remote, KeyEvent.KEYCODE_BACK);
        assertTrue(AppTestSupport.hasNextStarted(MainActivity.class));
        // Back returns to MainActivity and leaves isRemotepage false in the "test" preferences.
        // The default of true makes a missing key fail the assertion.
        assertTrue(!remote.getSharedPreferences("test", 0).getBoolean("isRemotepage", true));
    }

    @Test
    public void anUploadedApkIsSavedAndInstalled() throws Exception {
        openRemote();
        // Clears earlier launches from the application's queue so the next started activity can
        // only be the installer.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(200, upload(PLAYER_APK));
        // The installer is started only after the server has handled the upload, so the test polls
        // the queue.
        AppTestSupport.waitFor("the installer", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path points at the saved copy; byte equality shows the upload was
        // stored unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(PLAYER_APK.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    @Test
    public void anOlderApkOffersToUninstallTheInstalledOneFirst() throws Exception {
        // Installing version 9 first makes the uploaded APK the older one, which brings the
        // uninstall offer instead of an install.
        AppTestSupport.installApp("com.example.player", "Sample Player", "9.0", 9, false, 10);
        RemoteActivity remote = openRemote();
        Robolectric.buildService(DownloadService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(200, upload(PLAYER_APK));
        AppTestSupport.waitFor("the offer", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted, which starts the delete
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
        // The delete intent is read from RemoteActivity's own queue, not the application's.
        Intent delete = shadowOf(remote).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.player"), delete.getData());

        // Deleting the package from the shadow manager and broadcasting PACKAGE_REMOVED plays the
        // system's part. The app then goes on to start the installer for the saved APK.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.player");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.player")));
        AppTestSupport.waitFor("the install", 5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }

    @Test
    public void bootStartsTheBackgroundInstallServer() {
        // onReceive is called directly with BOOT_COMPLETED instead of sending a broadcast.
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The started service is matched by its component's class name.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackInstallServices.class.getName(), service.getComponent().getClassName());
    }
}
