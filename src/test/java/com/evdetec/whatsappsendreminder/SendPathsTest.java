/*
 * Checks how a reminder is handed to the messenger's contact picker, running the same scenario on
 * each of the three sending screens. Each pass creates a reminder, sends it through `send`, reads
 * the started intent with `handedOver`, and checks the shared preferences written for the sending
 * step. It then removes the reminder with `forget`, so the next pass again finds a single upcoming
 * reminder as the list's first card. The setup installs the messenger and turns accessibility on
 * before every test.
 */
package com.evdetec.whatsappsendreminder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.evdetec.whatsappsendreminder.crud.NameCrud;
import com.evdetec.whatsappsendreminder.crud.SendedCrud;
import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.SendedModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The hand-off to the messenger's contact picker, the same rules on each screen that sends: the
 * reminder list, the editor and the final send.
 */
public class SendPathsTest extends AppHarness {

    /**
     * These keys are the ones `send` understands; any other value takes the final-send branch.
     */
    private static final String[] SCREENS = {"list", "editor", "final"};

    @Before
    public void messengerAndAccessibility() {
        installMessenger();
        accessibility(true);
    }

    /** Starts a send the way the user does on that screen and says yes to its questions. */
    private void send(String screen, long id) {
        // The list branch presses the send button of the first card, which relies on only one
        // upcoming reminder existing.
        if (screen.equals("list")) {
            ReminderListTest.openList(false).recyclerView.getChildAt(0).findViewById(R.id.cardSendBtn).performClick();
        } else if (screen.equals("editor")) {
            openEditor(id).send.performClick();
        } else {
            Intent intent = new Intent(app, FinalSendActivity.class).putExtra("time_transfered", id);
            FinalSendActivity finalSend = Robolectric.buildActivity(FinalSendActivity.class, intent).setup().get();
            idle();
            finalSend.fab.performClick();
        }
        idle();
        // Up to two alerts are answered yes. After a press the dialog stops showing, so the second
        // pass acts only on a newer alert. The accessibility question is left open so that the
        // last test can inspect and answer it.
        String accessibilityQuestion = app.getString(R.string.for_continue_you_need_to_grant_accessibility_service_for_this_app_do_you_want_this);
        for (int question = 0; question < 2; question++) {
            AlertDialog dialog = latestAlert();
            if (dialog != null && dialog.isShowing() && !message(dialog).equals(accessibilityQuestion)) {
                press(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

    /** Deletes a reminder with its names and messages, as the list's delete does. */
    private static void forget(long id) {
        // Reminder, names and messages are removed, the same three tables the list's delete
        // empties.
        new TimeCrud().deleteAlarmWithId(id);
        new NameCrud().deleteNamesWhenTimeDeleted(id);
        new SendedCrud().deleteMessageWhenAlarmDeleted(id);
    }

    /** The intent handed to the messenger, or null. */
    private Intent handedOver() {
        // Drains started intents until one targets the messenger's package, and checks that it is
        // the contact picker. It returns null once the queue is empty, so any earlier
        // non-messenger intents are consumed.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.whatsapp")) {
                assertEquals("com.whatsapp.ContactPicker", intent.getComponent().getClassName());
                return intent;
            }
        }
        return null;
    }

    private static String media(String name) {
        // Only builds the path under DCIM; no file is created.
        return Environment.getExternalStorageDirectory() + "/DCIM/" + name;
    }

    @Test
    public void textGoesToTheChatScreenForOneNameAndTheSendScreenForSeveral() {
        for (String screen : SCREENS) {
            // Ad flag 1 leaves the reminder unlocked. With one name, only the first message "Hi"
            // goes as plain text in chat-screen mode, and `message_priority` records 0.
            long one = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
            messages(one, 0, "Hi", "More");
            send(screen, one);
            Intent text = handedOver();
            assertEquals(screen, Intent.ACTION_SEND, text.getAction());
            assertEquals(screen, "text/plain", text.getType());
            assertEquals(screen, "Hi", text.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(screen, text.getBooleanExtra("chat", false));
            assertTrue(screen, prefs().getBoolean("chat_screen_mode", false));
            assertFalse(screen, prefs().getBoolean("send_screen_mode", true));
            assertEquals(screen, 0, prefs().getInt("message_priority", -1));
            assertEquals(screen, one, prefs().getLong("time_id", -1));
            assertTrue(screen, prefs().getBoolean("service_work", false));
            forget(one);

            // Two names switch to send-screen mode while the text handed over stays the same.
            long several = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann", "Bob");
            messages(several, 0, "Hi");
            send(screen, several);
            assertEquals(screen, "Hi", handedOver().getStringExtra(Intent.EXTRA_TEXT));
            assertFalse(screen, prefs().getBoolean("chat_screen_mode", true));
            assertTrue(screen, prefs().getBoolean("send_screen_mode", false));
            forget(several);
        }
    }

    @Test
    public void unlockedReminderSendsItsRunOfAudioOrOfPhotosAndVideos() {
        for (String screen : SCREENS) {
            long audio = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann", "Bob");
            Uri a = audioInMediaStore("a.mp3"), b = audioInMediaStore("b.mp3"), c = audioInMediaStore("c.mp3");
            // Three audio messages at priorities 0 to 2 are followed by a text at 3. The audio run
            // goes as one multiple send with the three URIs in order, `message_priority` points at
            // the last one (2), and "after" is left out.
            messages(audio, 3, pathOf(a), pathOf(b), pathOf(c));
            messages(audio, 0, "after");
            send(screen, audio);
            Intent sent = handedOver();
            assertEquals(screen, Intent.ACTION_SEND_MULTIPLE, sent.getAction());
            assertEquals(screen, "audio/*", sent.getType());
            ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(screen, Arrays.asList(a, b, c), uris);
            assertEquals(screen, 2, prefs().getInt("message_priority", -1));
            assertTrue(screen, prefs().getBoolean("audio_mode", false));
            forget(audio);

            long pictures = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
            messages(pictures, 1, media("a.jpg"));
            messages(pictures, 2, media("b.mp4"));
            messages(pictures, 3, "/sdcard/c.mp3");
            send(screen, pictures);
            sent = handedOver();
            assertEquals(screen, Intent.ACTION_SEND_MULTIPLE, sent.getAction());
            assertEquals(screen, "*/*", sent.getType());
            uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(screen, 2, uris.size());
            assertEquals(screen, "content", uris.get(0).getScheme());
            assertTrue(screen + " " + uris, uris.get(1).getPath().endsWith("b.mp4"));
            assertEquals(screen, 1, prefs().getInt("message_priority", -1));
            assertTrue(screen, prefs().getBoolean("image_video_mode", false));
            forget(pictures);
        }
    }

    @Test
    public void lockedReminderSendsOnlyItsFirstMessage() {
        for (String screen : SCREENS) {
            // Ad flag 0 locks the reminder, so of two audio messages only the first is sent.
            // `message_priority` stays 0 and `set_ad_flag` is false.
            long id = reminder(System.currentTimeMillis() + HOUR, 0, 0, "Ann");
            Uri a = audioInMediaStore("a.mp3");
            messages(id, 3, pathOf(a), pathOf(audioInMediaStore("b.mp3")));
            send(screen, id);
            Intent sent = handedOver();
            assertEquals(screen, Arrays.asList(a), sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
            assertEquals(screen, 0, prefs().getInt("message_priority", -1));
            assertFalse(screen, prefs().getBoolean("set_ad_flag", true));
            forget(id);
        }
    }

    @Test
    public void anAudioThatTheMediaStoreDoesNotHaveIsLeftOut() {
        for (String screen : SCREENS) {
            long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
            Uri a = audioInMediaStore("a.mp3"), b = audioInMediaStore("b.mp3");
            // Priorities 0 to 3 alternate missing paths with stored ones. Only a and b are sent,
            // and `message_priority` ends at 3, the last message of the run, even though that
            // slot's file exists and earlier ones do not.
            messages(id, 3, "/sdcard/gone.mp3", pathOf(a), "/sdcard/also-gone.mp3", pathOf(b));
            send(screen, id);
            assertEquals(screen, Arrays.asList(a, b), handedOver().<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
            assertEquals(screen, 3, prefs().getInt("message_priority", -1));
            forget(id);
        }
    }

    @Test
    public void audioKeptAsAUriSetsTheAudioModeUnlockedOrNot() {
        for (String screen : SCREENS) {
            for (int adFlag = 1; adFlag >= 0; adFlag--) {
                // Preferences are cleared on each pass, so `audio_mode` must be set again by this
                // send.
                prefs().edit().clear().apply();
                long id = reminder(System.currentTimeMillis() + HOUR, 0, adFlag, "Ann");
                // Audio is saved with its URI directly, and the priority is the current message
                // count, which gives 0 and then 1.
                for (String uri : new String[]{"content://org.example.files/a.mp3", "content://org.example.files/b.mp3"}) {
                    SendedModel model = new SendedModel();
                    model.setType(3);
                    model.setMessageBody(uri);
                    model.setUriMessage(uri);
                    model.setPriority(new SendedCrud().readMessageWithTimeId(id).size());
                    new SendedCrud().saveMessage(model, id);
                }
                send(screen, id);
                // Unlocked (1) sends both URIs with priority 1. Locked (0) sends one with priority
                // 0. Hence 1 + adFlag in each case.
                assertEquals(screen, 1 + adFlag, handedOver().<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
                assertTrue(screen + adFlag, prefs().getBoolean("audio_mode", false));
                assertEquals(screen + adFlag, adFlag, prefs().getInt("message_priority", -1));
                forget(id);
            }
        }
    }

    @Test
    public void reminderWithoutNamesGivesTheNoNameToast() {
        // Only the list and the editor are covered for a reminder created with no names.
        for (String screen : new String[]{"list", "editor"}) {
            ShadowToast.reset();
            long id = reminder(System.currentTimeMillis() + HOUR, 0, 1);
            messages(id, 0, "Hi");
            send(screen, id);
            assertEquals(screen, app.getString(R.string.with_no_name_this_app_cannot_send_your_message_s), ShadowToast.getTextOfLatestToast());
            assertNull(screen, handedOver());
            forget(id);
        }
    }

    @Test
    public void accessibilityOffAsksForItAndSendsNothing() {
        // With accessibility off, `send` leaves the question unanswered. Pressing yes must then
        // open the system accessibility settings, with nothing handed to the messenger.
        accessibility(false);
        for (String screen : SCREENS) {
            long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
            messages(id, 0, "Hi");
            send(screen, id);
            AlertDialog question = latestAlert();
            assertEquals(screen, app.getString(R.string.for_continue_you_need_to_grant_accessibility_service_for_this_app_do_you_want_this), message(question));
            assertNull(screen, handedOver());
            press(question, DialogInterface.BUTTON_POSITIVE);
            assertEquals(screen, Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
            forget(id);
        }
    }
}
