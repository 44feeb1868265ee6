/*
 * Checks FinalSendActivity for a seeded reminder opened by its id. Tests read back the date, names
 * and message list it shows, then watch the automatic send or the send after returning from
 * accessibility settings. Each send appears as the next started activity, carrying the first
 * message's text.
 */
package com.evdetec.whatsappsendreminder;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The final send shows the reminder, presses its own send button after 1.5 s, and comes back to
 * it after the accessibility setting.
 */
public class FinalSendTest extends AppHarness {

    /**
     * Sets up the screen with the reminder id and lets posted work run before the test reads any
     * view.
     */
    private ActivityController<FinalSendActivity> open(long id) {
        Intent intent = new Intent(app, FinalSendActivity.class).putExtra("time_transfered", id);
        ActivityController<FinalSendActivity> controller = Robolectric.buildActivity(FinalSendActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * With the messenger installed and accessibility on, the date shows as day, month, year and
     * time with two spaces before the time. Names are joined with " ; ", including a trailing
     * separator, and both messages are listed.
     */
    @Test
    public void showsTheReminderAndPressesSendByItself() throws Exception {
        installMessenger();
        accessibility(true);
        long at = System.currentTimeMillis();
        long id = reminder(at, 0, 1, "Ann", "Bob");
        messages(id, 0, "Hi");
        messages(id, 3, "/sdcard/a.mp3");
        FinalSendActivity finalSend = open(id).get();
        assertEquals(new SimpleDateFormat("EEE, MMM dd,yyyy  HH:mm", Locale.US).format(at), finalSend.dateView.getText().toString());
        assertEquals("Ann ; Bob ; ", finalSend.friendView.getText().toString());
        assertEquals(2, finalSend.messageListView.getCount());

        // A real 1700 ms wait passes the 1.5 s delay with some margin, and idle() then runs what
        // has become due.
        Thread.sleep(1700);
        idle();

        Intent sent = nextStarted();
        // The send goes to the messenger's contact picker with "Hi" as its text.
        assertEquals("com.whatsapp.ContactPicker", sent.getComponent().getClassName());
        assertEquals("Hi", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(finalSend.isFinishing());
    }

    /**
     * With accessibility off, the send button's alert leads only to the accessibility settings.
     * After the screen is stopped, accessibility is enabled and the screen is restarted, it sends
     * "Hi" and finishes without another tap.
     */
    @Test
    public void sendsOnReturnFromTheAccessibilitySetting() {
        accessibility(false);
        long id = reminder(System.currentTimeMillis(), 0, 1, "Ann");
        messages(id, 0, "Hi");
        ActivityController<FinalSendActivity> controller = open(id);
        controller.get().fab.performClick();
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        assertNull(nextStarted());

        controller.pause().stop();
        accessibility(true);
        controller.restart().start().resume();

        assertEquals("Hi", nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(controller.get().isFinishing());
    }
}
