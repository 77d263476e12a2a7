/*
 * Checks the message feature against the server prepared in newProcess. It covers the home
 * screen's message strip, the list and detail activities, and the filtering done by
 * MessageInteractorImpl. The first two tests go through the UI and wait for background loading.
 * The third calls the interactor directly and blocks on its observables with blockingFirst. Read
 * state lives in DBController's MessageHistory entries, which the detail page writes and the
 * interactor reads. The tests therefore seed or inspect those entries to control which messages
 * count as read.
 */
package com.garbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalsaria.flames.FlamesManager;
import com.dalsaria.flames.provider.bll.interactor.impl.MessageInteractorImpl;
import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;
import com.dalsaria.flames.ui.list.MessageListActivity;
import com.dalsaria.phrike.db.DBController;
import com.garbelor.screen.MainScreen;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The home screen's message strip, the message list and a message's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class MessagesTest {

    /**
     * Only the process and server are set up here; each test calls home() itself.
     */
    @Before
    public void newProcess() {
        AppTestSupport.newProcess();
        AppTestSupport.server();
    }

    /**
     * Waits only for MainScreen to be current, not for a focused view, so a test that presses keys
     * must wait for focus itself, as the strip test does.
     */
    private static MainActivity home() {
        MainActivity main = AppTestSupport.launchMain().get();
        AppTestSupport.agree();
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen);
        return main;
    }

    @Test
    public void theStripShowsTheServersMessagesAndOkOpensTheList() {
        MainActivity main = home();
        MainScreen screen = (MainScreen) main.getCurScr();
        AppTestSupport.waitFor("the messages", 15000,
                () -> AppTestSupport.texts(screen.getMainMessageView()).contains("Welcome to the app manager"));
        // The second text in the strip is "3", the same number of messages the list test below
        // expects.
        assertEquals("3", AppTestSupport.texts(screen.getMainMessageView()).get(1));
        AppTestSupport.waitFor("the focus", 15000, () -> screen.getKeyHandler().getCur() != null);
        // Up then left are the same keys that take focus from mf-300 to mf-101 in HomeScreenTest;
        // OK there must start MessageListActivity.
        AppTestSupport.key(main, KeyEvent.KEYCODE_DPAD_UP);
        AppTestSupport.key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        AppTestSupport.key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppTestSupport.hasNextStarted(MessageListActivity.class));
    }

    @Test
    public void theListShowsTheMessagesAndOpeningOneShowsItAndMarksItRead() {
        home();
        List<ALLMessagePageData> answer = new ArrayList<>();
        // Requesting the messages once through FlamesManager, with answer::add as callback, lets
        // the test wait until the server's data has arrived before the list activity is started.
        FlamesManager.getInstance().getMessageDataList(answer::add);
        AppTestSupport.waitFor("the messages", 15000, () -> !answer.isEmpty());

        FlamesManager.startMessageListActivity(RuntimeEnvironment.getApplication());
        MessageListActivity list = AppTestSupport.startNext(MessageListActivity.class);
        // The ListView is taken as the first child of the content frame.
        ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        AppTestSupport.waitFor("the list", 10000, () -> listView.getAdapter().getCount() == 3);
        // Items are plain strings: a marker character, a space, then the message title.
        assertEquals("\u25CF Welcome to the app manager", listView.getAdapter().getItem(0));

        // Clicking position 0 opens the detail page of message m-1001; opening it is what records
        // the read mark checked below.
        listView.performItemClick(listView, 0, 0);
        MessageDetailActivity detail = AppTestSupport.startNext(MessageDetailActivity.class);
        List<String> shown = AppTestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(shown.contains("Welcome to the app manager"));
        assertTrue(shown.contains("Uninstall, install from USB, install from your phone and move apps, all from your remote."));
        // The mark appears some time after the page is shown, hence the polling until the history
        // holds exactly one entry.
        AppTestSupport.waitFor("the read mark", 10000, () -> DBController.getInstance().queryAllMessageHistory().size() == 1);
        assertEquals("m-1001", DBController.getInstance().queryAllMessageHistory().get(0).getId());
    }

    @Test
    public void theInteractorDropsForcedMessagesOfInstalledAppsAndMarksReadOnes() {
        home();
        // With com.example.player installed, the forced message for that package drops out of the
        // net list. That is why the three-message feed yields only two messages below.
        AppTestSupport.installApp("com.example.player", "Sample Player", "1.3", 3, false, 10);
        // Seeds history so m-1002 and m-1003 count as read before the interactor runs.
        DBController.getInstance().newOrUpdate(new MessageHistory("m-1002", 1L));
        DBController.getInstance().newOrUpdate(new MessageHistory("m-1003", 1L));
        MessageInteractorImpl interactor = new MessageInteractorImpl();

        // blockingFirst waits for the observable's first emission, turning the asynchronous
        // request into a plain call.
        ALLMessagePageData fromNet = interactor.requestNetMessageList().blockingFirst();
        List<MessageData> messages = fromNet.getMessageList();
        assertEquals(2, messages.size());
        // The first kept message has no history entry, so getIsSave is false; m-1002 comes second
        // and is true from the seeded entry.
        assertFalse(messages.get(0).getIsSave());
        assertEquals("m-1002", messages.get(1).getOpenid());
        assertTrue(messages.get(1).getIsSave());

        // Gson builds a MessageData with only baoming set to the installed package; it is passed
        // to the local lookup as the forced message.
        MessageData forced = new Gson().fromJson("{\"baoming\": \"com.example.player\"}", MessageData.class);
        List<MessageData> local = interactor.requestLocalMessageList(forced).blockingFirst().getMessageList();
        // The local list holds all three messages. m-1003 is last, and although it was seeded in
        // history it stays unread because it is the forced one.
        assertEquals(3, local.size());
        assertEquals("m-1003", local.get(2).getOpenid());
        assertFalse("a forced message stays unread", local.get(2).getIsSave());
    }
}
