/*
 * Drives the recommended-apps row on the home screen, and the downloader behind it, against local
 * HTTP servers. These are the StubServer started before each test and, in some tests, a second
 * server whose handler the test writes. Home-screen tests click row items and check the installer
 * intent, the saved file's md5, the server's download report and the installed mark. The other
 * tests add DownloadEntry objects to DownloadManager directly and follow their status through
 * pause, resume, retries, a redirect, a wrong md5 and a simulated restart. Download threads are
 * real, so every check polls through AppTestSupport.waitFor.
 */
package com.garbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.dalsaria.phrike.contract.PhrikeListener;
import com.dalsaria.phrike.core.DownloadManager;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalsaria.phrike.entity.DownloadStatus;
import com.dalvino.downloader.notify.DataChanger;
import com.garbelor.normalCode.adapter.RecommendListAdapter;
import com.garbelor.screen.MainScreen;
import com.garbelor.stub.StubServer;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The recommended apps row and the downloader behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class DownloadTest {
    /**
     * Reference apk from target/stub-apks; every downloaded player file is compared with it by
     * md5.
     */
    private static final File PLAYER_APK = new File("target/stub-apks/player.apk");
    private StubServer server;
    private HttpServer slowServer;

    @Before
    public void newProcess() {
        // Static state is cleared before the StubServer starts, so each test begins as a cold
        // process with a new server.
        AppTestSupport.newProcess();
        server = AppTestSupport.server();
    }

    @After
    public void stopSlowServer() {
        // Only the server built by serve is stopped here, since serve stores it in this field.
        if (slowServer != null) slowServer.stop(0);
    }

    private static MainActivity home() {
        MainActivity main = AppTestSupport.launchMain().get();
        AppTestSupport.agree();
        // Ready once the agreement is passed, MainScreen is current and the row's adapter holds
        // three apps.
        AppTestSupport.waitFor("the recommended apps", 15000, () -> main.getCurScr() instanceof MainScreen
                && ((MainScreen) main.getCurScr()).getAdapter().getItemCount() == 3);
        return main;
    }

    private static void click(MainActivity main, int position) {
        RecyclerView row = ((MainScreen) main.getCurScr()).getRecommendListView();
        // A view holder exists only after the row has laid out that position, so the click waits
        // for it.
        AppTestSupport.waitFor("the row's items", 5000, () -> row.findViewHolderForAdapterPosition(position) != null);
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String md5(File file) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each digest byte is printed as two lowercase hex digits, negative bytes as their
        // unsigned value, which gives a 32-character string comparable with the md5 in an entry.
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    public void okOnAnAppDownloadsItReportsItAndStartsTheInstaller() throws Exception {
        MainActivity main = home();
        RecommendListAdapter adapter = ((MainScreen) main.getCurScr()).getAdapter();
        assertEquals("Sample Player", adapter.getAppList().get(0).getTitle());
        // Activities started so far, such as the agreement page, are cleared, so the next started
        // activity can only come from the click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        click(main, 0);

        // The installer start follows the download thread's completion, so it is polled rather
        // than read at once.
        AppTestSupport.waitFor("the installer", 15000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's file URI names the downloaded file, and a matching md5 shows the
        // whole apk arrived unchanged.
        File downloaded = new File(install.getData().getPath());
        assertEquals(md5(PLAYER_APK), md5(downloaded));
        // The download is keyed by the app's id, 501 here, and the same id keys the server's
        // report.
        DownloadEntry entry = DownloadManager.getInstance().queryDownloadEntry("501");
        assertEquals(DownloadStatus.completed, entry.status);
        AppTestSupport.waitFor("the download report", 10000, () -> server.downloadReports.containsKey("501"));

        // A PACKAGE_ADDED broadcast for the player's package, as sent after an install, must turn
        // on the first item's installed mark.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.player")));
        AppTestSupport.waitFor("the installed mark", 5000, () -> adapter.getAppList().get(0).isInstall());
    }

    @Test
    public void okOnAnInstalledAppRunsIt() {
        // The app is installed before launch, so the second item is already marked installed when
        // the row loads.
        AppTestSupport.installApp("com.example.weather", "Sample Weather", "2.1", 7, false, 10);
        MainActivity main = home();
        assertTrue(((MainScreen) main.getCurScr()).getAdapter().getAppList().get(1).isInstall());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(main, 1);
        // Read without waiting, because clicking an installed app starts its launcher activity
        // during the click.
        Intent run = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.weather", run.getComponent().getPackageName());
    }

    /**
     * A server that sends the first half of the apk, waits until released, sends a few bytes more
     * and stalls; asked for a range, it sends that range, or the whole apk when it ignores ranges.
     */
    private String stallingServer(CountDownLatch release, boolean ranges, AtomicInteger requests, AtomicInteger served) throws Exception {
        byte[] apk = Files.readAllBytes(PLAYER_APK.toPath());
        return serve(exchange -> {
            // requests counts every request before a branch is picked. The first request without a
            // Range header always stalls, and when ranges is false every later request gets the
            // whole file.
            String range = exchange.getRequestHeaders().getFirst("Range");
            try (OutputStream out = exchange.getResponseBody()) {
                if (requests.incrementAndGet() > 1 && !ranges) {
                    exchange.sendResponseHeaders(200, apk.length);
                    out.write(apk);
                } else if (range == null) {
                    // The headers promise the full length, but only half is sent and flushed, so
                    // the client holds an open, partial download. After release, ten more bytes
                    // follow, then the answer stalls for 3 s and closes short. For a 1000-byte apk
                    // this is bytes 0–499, then bytes 500–509.
                    exchange.sendResponseHeaders(200, apk.length);
                    out.write(apk, 0, apk.length / 2);
                    out.flush();
                    release.await(10, TimeUnit.SECONDS);
                    out.write(apk, apk.length / 2, 10);
                    out.flush();
                    Thread.sleep(3000);
                } else {
                    // The regex keeps the first number before '-', so "bytes=1234-" gives 1234.
                    // The answer is then a 206 with Content-Range bytes 1234-(length-1)/length and
                    // the remaining length-1234 bytes.
                    int from = Integer.parseInt(range.replaceAll("\\D+(\\d+)-.*", "$1"));
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
                    exchange.sendResponseHeaders(206, apk.length - from);
                    out.write(apk, from, apk.length - from);
                }
            } catch (Exception ignored) {
            }
            // Write errors, such as the client hanging up during the stall, are ignored. served
            // counts every handled request however it ended, which lets a test wait until the
            // stalled answer is over.
            served.incrementAndGet();
        });
    }

    @Test
    public void pauseStopsADownloadAndResumeFinishesItFromWhereItStopped() throws Exception {
        pauseAndResume(true);
    }

    @Test
    public void aResumeThatTheServerAnswersWithTheWholeFileWritesItFromTheStart() throws Exception {
        assertEquals(2, pauseAndResume(false));
    }

    /** Pauses a download halfway and resumes it; answers how many requests the server had. */
    private int pauseAndResume(boolean ranges) throws Exception {
        // The manager gets a listener and the application context before any entry is added; the
        // counter that listener feeds is not read here.
        DownloadManager.getInstance().register(new Traces(new int[1]), RuntimeEnvironment.getApplication());
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger requests = new AtomicInteger();
        AtomicInteger served = new AtomicInteger();
        String url = stallingServer(release, ranges, requests, served);
        int length = (int) PLAYER_APK.length();
        DownloadEntry entry = new DownloadEntry("900", url, "com.example.player", md5(PLAYER_APK), length,
                url, url, "Sample Player", "", "1.3", "3");
        DownloadManager manager = DownloadManager.getInstance();
        manager.add(entry);
        // Pause is sent once at least half has arrived, and the latch is released only afterwards.
        // The ten bytes sent after release therefore reach a download that was already asked to
        // pause.
        AppTestSupport.waitFor("the first half", 10000, () -> entry.currentLength >= length / 2);
        manager.pause(entry);
        release.countDown();
        AppTestSupport.waitFor("the pause", 10000, () -> entry.status == DownloadStatus.paused);
        // The paused file is still short of the full length, so the resume has work left to do.
        assertTrue(entry.currentLength < length);
        // Waiting for served == 1 ends the first, stalled exchange before the resume, so the
        // resume's request is the second one and the server's count is exact.
        AppTestSupport.waitFor("the stalled answer's end", 10000, () -> served.get() == 1);

        manager.resume(entry);
        // With ranges, the server sends only the rest as a 206. Without them it sends a 200 with
        // the whole apk, and the md5 match shows the file was then written from its start rather
        // than appended to the partial copy.
        AppTestSupport.waitFor("the download", 10000, () -> entry.status == DownloadStatus.completed);
        assertEquals(md5(PLAYER_APK), md5(new File(entry.filePath)));
        // Without ranges this count is 2: the stalled request plus a single resume request.
        return requests.get();
    }

    /** Serves each request with the given handler; answers the server's address. */
    private String serve(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and the backlog is 5.
        // The URL names localhost and the path /player, which the root context also handles.
        slowServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 5);
        slowServer.createContext("/", handler);
        slowServer.start();
        return "http://localhost:" + slowServer.getAddress().getPort() + "/player";
    }

    @Test
    public void aRetryWithoutAnAlternateUrlSendsEachHeaderOnce() throws Exception {
        DownloadManager.getInstance().register(new Traces(new int[1]), RuntimeEnvironment.getApplication());
        byte[] apk = Files.readAllBytes(PLAYER_APK.toPath());
        List<Integer> connectionHeaders = new CopyOnWriteArrayList<>();
        String url = serve(exchange -> {
            // Records how many Connection header values each request carries. The first request
            // gets a 500 with no body, and every later one the whole apk.
            connectionHeaders.add(exchange.getRequestHeaders().get("Connection").size());
            boolean first = connectionHeaders.size() == 1;
            // A length of -1 means the 500 answer has no body.
            exchange.sendResponseHeaders(first ? 500 : 200, first ? -1 : apk.length);
            if (!first) exchange.getResponseBody().write(apk);
            exchange.close();
        });
        DownloadEntry entry = new DownloadEntry("904", url, "com.example.player", md5(PLAYER_APK), apk.length, "", "", "Sample Player", "", "1.3", "3");
        DownloadManager.getInstance().add(entry);
        AppTestSupport.waitFor("the download", 15000, () -> entry.status == DownloadStatus.completed);
        // Exactly two requests arrive, each carrying a single Connection header, so the retry did
        // not add that header a second time.
        assertEquals(Arrays.asList(1, 1), connectionHeaders);
    }

    @Test
    public void aRedirectOnTheLastTryIsNotSavedAsTheApp() throws Exception {
        DownloadManager.getInstance().register(new Traces(new int[1]), RuntimeEnvironment.getApplication());
        // Every request gets a 302 with a 5-byte body pointing at port 1 of localhost, so each try
        // ends in a redirect.
        String url = serve(exchange -> {
            byte[] body = "moved".getBytes();
            exchange.getResponseHeaders().set("Location", "http://localhost:1/elsewhere");
            exchange.sendResponseHeaders(302, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        DownloadEntry entry = new DownloadEntry("905", url, "com.example.player", null, 0, url, url, "Sample Player", "", "1.3", "3");
        DownloadManager.getInstance().add(entry);
        AppTestSupport.waitFor("the pause", 15000, () -> entry.status == DownloadStatus.paused);
        // The download ends paused with 0 bytes counted: the 5-byte redirect body is not kept as
        // app data.
        assertEquals(0, entry.currentLength);
    }

    @Test
    public void aFailedUrlIsRetriedOnTheNextOfTheThree() throws Exception {
        DownloadManager.getInstance().register(new Traces(new int[1]), RuntimeEnvironment.getApplication());
        // The first two URLs point at a missing file and the third at the player, so completing
        // shows the downloader moved on to the third URL.
        String missing = "http://api.appstore.example/files/missing";
        DownloadEntry entry = new DownloadEntry("901", missing, "com.example.player", md5(PLAYER_APK),
                (int) PLAYER_APK.length(), missing, "http://api.appstore.example/files/player", "Sample Player", "", "1.3", "3");
        DownloadManager.getInstance().add(entry);
        AppTestSupport.waitFor("the download", 15000, () -> entry.status == DownloadStatus.completed);
        assertEquals(md5(PLAYER_APK), md5(new File(entry.filePath)));
    }

    @Test
    public void aWrongMd5IsTriedThreeTimesThenPausedWithoutAFile() throws Exception {
        DownloadManager.getInstance().register(new Traces(new int[1]), RuntimeEnvironment.getApplication());
        String url = "http://api.appstore.example/files/player";
        // The md5 is well formed but does not match the player, so every finished download fails
        // the check.
        DownloadEntry entry = new DownloadEntry("902", url, "com.example.player", "0123456789abcdef0123456789abcdef",
                (int) PLAYER_APK.length(), url, url, "Sample Player", "", "1.3", "3");
        int[] traces = {0};
        // The listener is replaced by one whose counter this test reads.
        DownloadManager.getInstance().unRegister();
        DownloadManager.getInstance().register(new Traces(traces), RuntimeEnvironment.getApplication());
        DownloadManager.getInstance().add(entry);
        AppTestSupport.waitFor("the pause", 15000, () -> entry.status == DownloadStatus.paused);
        assertEquals(0, entry.currentLength);
        assertTrue(entry.filePath == null || entry.filePath.isEmpty());
        // It ends paused with no bytes counted and no file path kept, after at least three traces
        // that mention md5.
        AppTestSupport.waitFor("the md5 reports", 5000, () -> traces[0] >= 3);
    }

    @Test
    public void aCompletedDownloadIsStoredAndFoundAfterARestart() throws Exception {
        DownloadManager.getInstance().register(new Traces(new int[1]), RuntimeEnvironment.getApplication());
        String url = "http://api.appstore.example/files/notes";
        DownloadEntry entry = new DownloadEntry("903", url, "com.example.notes", null, 0, url, url, "Sample Notes", "", "1.0.2", "2");
        DownloadManager.getInstance().add(entry);
        // Done only when the database row, not just the in-memory entry, is completed and holds a
        // file path.
        AppTestSupport.waitFor("the stored download", 15000, () -> {
            DownloadEntry row = DBController.getInstance().queryById("903");
            return row != null && row.status == DownloadStatus.completed && row.filePath != null && !row.filePath.isEmpty();
        });

        // A restart is simulated: the manager singleton is dropped and registered again, and
        // DataChanger's private singleton is nulled by reflection, while DBController keeps its
        // database.
        DownloadManager.mInstance = null;
        DownloadManager.getInstance().register(new Traces(new int[1]), RuntimeEnvironment.getApplication());
        Field changer = DataChanger.class.getDeclaredField("instance");
        changer.setAccessible(true);
        changer.set(null, null);
        // The new DataChanger holds no entry 903 in memory, so the completed entry returned next
        // must come from the stored row.
        assertNull(DataChanger.getInstance(null).queryDownloadEntryById("903"));
        DownloadEntry stored = DownloadManager.getInstance().queryDownloadEntry("903");
        assertNotNull(stored);
        assertEquals(DownloadStatus.completed, stored.status);
        // The stored path names a file the same size as the notes apk.
        assertEquals(new File("target/stub-apks/notes.apk").length(), new File(stored.filePath).length());
    }

    /** Counts the download threads' md5 reports. */
    private static class Traces implements PhrikeListener {
        /**
         * The array is shared with the test, which reads count[0] on the main thread while
         * download threads raise it.
         */
        private final int[] count;

        Traces(int[] count) {
            this.count = count;
        }

        public void onPhrikeTrace(DownloadEntry info, String message) {
            // Only trace messages containing "md5" are counted, and every other callback is
            // ignored.
            if (message.contains("md5")) count[0]++;
        }

        public void onPhrikeStart(DownloadEntry info) {
        }

        public void onPhrikeConnect(DownloadEntry info) {
        }

        public void onPhrikeNoSpace(DownloadEntry info) {
        }

        public void onPhrikeUpdate(DownloadEntry info) {
        }

        public void onPhrikeComplete(DownloadEntry info) {
        }

        public void onPhrikeError(DownloadEntry info) {
        }

        public void onPhrikeException(DownloadEntry info, Exception e) {
        }

        public void onPhrikeIOException(DownloadEntry info, java.io.IOException e) {
        }
    }
}
