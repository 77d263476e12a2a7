/*
 * Robolectric tests of the launch path through the privacy agreement. Each test starts from a
 * fresh process with a test server, launches MainActivity and checks whether AgreementActivity
 * opens. It also checks what ticking, agreeing, disagreeing and Back do, and that a stored
 * matching update_time or having no network skips the gate. Agreeing stores update_time in the
 * dalsaria_sp preferences. The last test checks that the settings page shows the version.
 */
package com.garbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.agreement.ui.AgreementActivity;
import com.dalsaria.agreement.ui.CommonWebActivity;
import com.dalsaria.agreement.ui.SettingActivity;
import com.garbelor.screen.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The privacy agreement gate and the settings page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class AgreementTest {
    /**
     * The value update_time must hold after agreeing; storing the same value beforehand makes the
     * start skip the gate.
     */
    private static final String SERVER_TIME = "2026-11-20 10:00:00";

    /**
     * Every test begins from AppTestSupport's new process and test server, set up before any
     * activity launches.
     */
    @Before
    public void newProcess() {
        AppTestSupport.newProcess();
        AppTestSupport.server();
    }

    /**
     * The home screen loads asynchronously, so tests poll for up to 15 seconds until
     * MainActivity's current screen is a MainScreen.
     */
    private static void waitForHome(MainActivity main) {
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen);
    }

    /**
     * Waits up to 10 seconds for MainActivity to start AgreementActivity, then takes that activity
     * through AppTestSupport.startNext so the test can drive it.
     */
    private static AgreementActivity gate() {
        AppTestSupport.waitFor("the agreement page", 10000, () -> AppTestSupport.hasNextStarted(AgreementActivity.class));
        return AppTestSupport.startNext(AgreementActivity.class);
    }

    @Test
    public void aNewAgreementShowsTheGateAndTickedAgreeOpensTheHomeScreen() {
        MainActivity main = AppTestSupport.launchMain().get();
        AgreementActivity agreement = gate();
        assertTrue(((TextView) agreement.findViewById(R.id.dialog_agreement_msg)).getText().toString().startsWith("This app manager"));
        assertEquals("《User agreement》", ((TextView) agreement.findViewById(R.id.dialog_user_agreement_one_url_tv)).getText().toString());
        assertEquals("《Privacy policy》", ((TextView) agreement.findViewById(R.id.dialog_user_agreement_two_url_tv)).getText().toString());
        // While the gate is open, the home screen must not be shown.
        assertFalse(main.getCurScr() instanceof MainScreen);

        // The tick must be clicked before agree; without it, agree only shows the check tip, as
        // the next test proves.
        agreement.findViewById(R.id.dialog_agreement_check_iv).performClick();
        agreement.findViewById(R.id.dialog_agreement_agree).performClick();

        // Agreeing closes the gate and records the expected time, after which the home screen
        // loads.
        assertTrue(agreement.isFinishing());
        assertEquals(SERVER_TIME, main.getSharedPreferences("dalsaria_sp", Context.MODE_PRIVATE).getString("update_time", null));
        waitForHome(main);
    }

    @Test
    public void agreeWithoutTheTickShowsTheTipAndStays() {
        AppTestSupport.launchMain();
        AgreementActivity agreement = gate();
        // Agreeing without the tick shows the check tip and keeps the page open, and Back does not
        // close it either, so the gate cannot be left without a choice.
        agreement.findViewById(R.id.dialog_agreement_agree).performClick();
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.dialog_agreement_check_tip_tv).getVisibility());
        assertFalse(agreement.isFinishing());
        AppTestSupport.key(agreement, KeyEvent.KEYCODE_BACK);
        assertFalse(agreement.isFinishing());
    }

    @Test
    public void disagreeEndsTheApp() {
        ActivityController<MainActivity> controller = AppTestSupport.launchMain();
        MainActivity main = controller.get();
        AgreementActivity agreement = gate();
        // exitStatusOf runs the disagree click and captures the status the app exits with, which
        // must be 0; both activities must then be finishing.
        assertEquals(0, AppTestSupport.exitStatusOf(
                () -> agreement.findViewById(R.id.dialog_agreement_disagree).performClick()));
        assertTrue(agreement.isFinishing());
        assertTrue(main.isFinishing());
        // Takes MainActivity through pause, stop and destroy, completing the lifecycle the exit
        // began.
        controller.pause().stop().destroy();
    }

    @Test
    public void theSameTimeAsLastStartSkipsTheGate() {
        // Seeding update_time with the expected value makes this start count as already agreed.
        RuntimeEnvironment.getApplication().getSharedPreferences("dalsaria_sp", Context.MODE_PRIVATE)
                .edit().putString("update_time", SERVER_TIME).commit();
        MainActivity main = AppTestSupport.launchMain().get();
        waitForHome(main);
        assertFalse(AppTestSupport.hasNextStarted(AgreementActivity.class));
    }

    @Test
    public void offlineTheAppGoesThrough() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the start must still reach the home screen and never open the
        // gate.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = AppTestSupport.launchMain().get();
        waitForHome(main);
        assertFalse(AppTestSupport.hasNextStarted(AgreementActivity.class));
    }

    @Test
    public void aLinkOpensItsPage() {
        AppTestSupport.launchMain();
        AgreementActivity agreement = gate();
        agreement.findViewById(R.id.dialog_user_agreement_two_url_tv).performClick();
        // The click is observed as the next started intent, whose url extra names the privacy
        // page.
        Intent page = shadowOf(agreement).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://agreement-api.example/agreement/privacy.html", page.getStringExtra("url"));
    }

    @Test
    public void theSettingsButtonOpensSettingsWithTheVersion() {
        MainActivity main = AppTestSupport.launchMain().get();
        // Passes the gate so the home screen can load and take focus before keys are sent.
        AppTestSupport.agree();
        AppTestSupport.waitFor("the focus", 15000, () -> main.getCurScr() instanceof MainScreen
                && main.getCurScr().getKeyHandler().getCur() != null);
        // From the initial focus, up moves to the settings button and center presses it.
        AppTestSupport.key(main, KeyEvent.KEYCODE_DPAD_UP);
        AppTestSupport.key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        SettingActivity settings = AppTestSupport.startNext(SettingActivity.class);
        assertEquals("v1.0", ((TextView) settings.findViewById(R.id.setting_dialog_version_tv)).getText().toString());
        // The agreement row opens the same web page activity that the gate's links use.
        settings.findViewById(R.id.setting_dialog_agreement_rl).performClick();
        assertTrue(AppTestSupport.hasNextStarted(CommonWebActivity.class));
    }
}
