/*
 * Drives the reminder editor through Robolectric. Each test seeds a reminder with its messages or
 * names, opens ShowChatGroupDetailActivity with the reminder id in the "time_transfered" extra,
 * and then works its pickers, dialogs, menus, rows and new intents. It checks the rows read back
 * through TimeCrud, SendedCrud and NameCrud, along with the shared preferences, toasts, broadcasts
 * and started activities. The helpers read a reminder's message types in stored order, keep an
 * editor controller for tests that need newIntent, and answer the audio chooser. A provider
 * registered under the "media" authority hands out empty cursors and records them, so a test can
 * check that the editor and the send screen close each lookup.
 */
package com.evdetec.whatsappsendreminder;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.evdetec.whatsappsendreminder.crud.NameCrud;
import com.evdetec.whatsappsendreminder.crud.SendedCrud;
import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.SendedModel;
import com.evdetec.whatsappsendreminder.models.TimeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder editor (ShowChatGroupDetailActivity).
 */
public class EditorTest extends AppHarness {

    /**
     * Collects the type code of each stored message in the order readMessageWithTimeId returns
     * them. The assertions below pair 0 with text, 1 with images, 2 with video and 3 with audio.
     */
    private static ArrayList<Integer> types(long id) {
        ArrayList<Integer> types = new ArrayList<>();
        for (SendedModel model : new SendedCrud().readMessageWithTimeId(id)) {
            types.add(model.getType());
        }
        return types;
    }

    /**
     * Returns the controller rather than the activity because onNewIntent can only be driven
     * through controller.newIntent. idle() lets work posted during setup finish before the test
     * acts.
     */
    private ActivityController<ShowChatGroupDetailActivity> editorController(long id) {
        Intent open = new Intent(app, ShowChatGroupDetailActivity.class).putExtra("time_transfered", id);
        ActivityController<ShowChatGroupDetailActivity> controller = Robolectric.buildActivity(ShowChatGroupDetailActivity.class, open).setup();
        idle();
        return controller;
    }

    /** Taps "Audio" and answers the audio chooser with the given result. */
    private static void pickAudio(ShowChatGroupDetailActivity editor, Intent result) {
        // The chooser is answered with the very intent the editor started for a result, so the
        // editor matches the result to its own request. idle() then runs whatever the result
        // handling posts.
        choose(editor.addMessage, R.id.add_new_sound);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * The date view opens a date picker, and the time picker appears only after the date picker's
     * positive button is pressed. The stored alarm, a send flag of 0 and both labels must follow
     * the chosen values, and back must then broadcast DATABASE_UPDATED and finish.
     */
    @Test
    public void changedDateAndTimeAreSavedAndBackRearmsTheAlarm() {
        // The reminder is an hour ahead, so it is still pending when the editor opens.
        long id = reminder(System.currentTimeMillis() + HOUR, 1, 1, "Ann");
        messages(id, 0, "Hi");
        ShowChatGroupDetailActivity editor = openEditor(id);

        editor.dateView.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, Calendar.JUNE, 1);
        press(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 45);
        press(time, DialogInterface.BUTTON_POSITIVE);

        TimeModel saved = new TimeCrud().readAlarm(id);
        // set() does not clear MILLISECOND, so expected keeps the current milliseconds. Both sides
        // are therefore cut to whole seconds; for example, 1000123 ms and 1000987 ms both become
        // 1000.
        Calendar expected = Calendar.getInstance();
        expected.set(2031, Calendar.JUNE, 1, 7, 45, 0);
        assertEquals(expected.getTimeInMillis() / 1000, saved.getAlarmTime() / 1000);
        assertEquals(0, saved.getSendFlag());
        // The date label has no space between the comma and the year, and the time is shown as
        // two-digit hours and minutes.
        assertEquals("Sun, Jun 01,2031", editor.dateView.getText().toString());
        assertEquals("07:45", editor.viewTime.getText().toString());

        editor.onBackPressed();
        // Only the first broadcast the app sent is checked.
        assertEquals(DATABASE_UPDATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(editor.isFinishing());
    }

    /**
     * One text, one audio file and the same five picked paths twice must give exactly five rows:
     * text (0), audio (3), a.jpg and b.png (1, 1) and c.mp4 (2). The gif is dropped, and neither
     * the repeated a.jpg nor the second pick adds a row, so media already on the reminder is
     * skipped.
     */
    @Test
    public void textAudioAndMediaMessagesAreAdded() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        ShowChatGroupDetailActivity editor = openEditor(id);

        choose(editor.addMessage, R.id.add_new_text);
        // Choosing text only reveals the input row; the message is stored when addTextBtn is
        // pressed.
        assertEquals(View.VISIBLE, editor.textAddLay.getVisibility());
        editor.emojiEditText.setText("Hello");
        editor.addTextBtn.performClick();

        choose(editor.addMessage, R.id.add_new_sound);
        ShadowActivity.IntentForResult audio = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, audio.intent.getAction());
        assertEquals("audio/*", audio.intent.getType());
        // For a file: uri, the stored body is the bare path and getUriMessage keeps the whole uri
        // string, as the assertions below show.
        shadowOf(editor).receiveResult(audio.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Music/song.mp3")));

        // the picker's paths: jpg and png are images, mp4 a video, anything else is dropped
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.png", "/sdcard/c.mp4", "/sdcard/d.gif", "/sdcard/a.jpg"));
        Intent media = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked);
        // Each round reopens the media picker and answers that round's own request with the same
        // result.
        for (int twice = 0; twice < 2; twice++) {
            choose(editor.addMessage, R.id.add_new_media);
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, media);
            idle();
        }

        assertEquals(Arrays.asList(0, 3, 1, 1, 2), types(id));
        ArrayList<SendedModel> saved = new SendedCrud().readMessageWithTimeId(id);
        assertEquals("Hello", saved.get(0).getMessageBody());
        assertEquals("/sdcard/Music/song.mp3", saved.get(1).getMessageBody());
        assertEquals("file:///sdcard/Music/song.mp3", saved.get(1).getUriMessage());
        // Priorities run from 0 to 4 in the order the messages were added, across all three kinds.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), Arrays.asList(saved.get(0).getPriority(), saved.get(1).getPriority(),
                saved.get(2).getPriority(), saved.get(3).getPriority(), saved.get(4).getPriority()));
        // The editor's in-memory list must hold the same five messages as the database.
        assertEquals(5, editor.sendedModelArrayList.size());
    }

    /**
     * Extension matching ignores case and accepts .jpeg, so IMG_0001.JPG and b.jpeg both become
     * image rows of type 1.
     */
    @Test
    public void photosWithAnUpperCaseOrJpegExtensionAreSaved() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        ShowChatGroupDetailActivity editor = openEditor(id);
        choose(editor.addMessage, R.id.add_new_media);
        Intent media = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList("/sdcard/DCIM/IMG_0001.JPG", "/sdcard/DCIM/b.jpeg")));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, media);
        idle();
        assertEquals(Arrays.asList(1, 1), types(id));
    }

    /** A media store with no rows that keeps each cursor it hands out. */
    public static class EmptyMediaStore extends ContentProvider {
        /**
         * Kept static so the test can reach cursors created inside the activities. It outlives a
         * single test, which is why the test clears it before use and after each screen.
         */
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has the requested columns and no rows, so every lookup finds nothing. It
            // is recorded before it is returned so the test can later check that it was closed.
            Cursor cursor = new MatrixCursor(projection);
            handedOut.add(cursor);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Registers the empty provider under "media" and opens the editor and then the send screen for
     * a reminder holding one audio message. Each screen must query the provider at least once and
     * close every cursor it received.
     */
    @Test
    public void audioRowsCloseTheMediaStoreLookupsThatFindNothing() {
        EmptyMediaStore.handedOut.clear();
        Robolectric.setupContentProvider(EmptyMediaStore.class, "media");
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        messages(id, 3, "/sdcard/Music/song.mp3");
        for (Class<? extends Activity> screen : Arrays.asList(ShowChatGroupDetailActivity.class, FinalSendActivity.class)) {
            Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("time_transfered", id)).setup();
            idle();
            // The screen name is the failure message, so a failure shows which activity made no
            // lookup or left a cursor open.
            assertFalse(screen.getSimpleName(), EmptyMediaStore.handedOut.isEmpty());
            for (Cursor cursor : EmptyMediaStore.handedOut) {
                assertTrue(screen.getSimpleName(), cursor.isClosed());
            }
            // Cleared so the second screen is judged only by its own cursors.
            EmptyMediaStore.handedOut.clear();
        }
    }

    /**
     * found is the id of a real media-store row, and found + 1 is an id with no row. A single pick
     * of the missing id saves nothing. A multi-pick holding the missing and the found document
     * together saves one row whose path lies under Music/eight in external storage, so only the
     * found entry is used.
     */
    @Test
    public void audioIsTakenFromTheMediaStoreOnlyWhenItHasTheRow() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        ShowChatGroupDetailActivity editor = openEditor(id);
        long found = ContentUris.parseId(audioInMediaStore("eight.mp3"));
        long missing = found + 1;

        pickAudio(editor, new Intent().setData(Uri.parse("content://media/external/audio/media/" + missing)));
        String documents = "content://com.android.providers.media.documents/document/audio%3A";
        ClipData several = ClipData.newRawUri("audio", Uri.parse(documents + missing));
        several.addItem(new ClipData.Item(Uri.parse(documents + found)));
        Intent result = new Intent();
        result.setClipData(several);
        // Several picks arrive as ClipData items rather than as the result's data uri.
        pickAudio(editor, result);

        ArrayList<SendedModel> saved = new SendedCrud().readMessageWithTimeId(id);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getMessageBody().startsWith(new File(Environment.getExternalStorageDirectory(), "Music/eight").getPath()));
        // The in-memory list must also hold just that one message.
        assertEquals(1, editor.sendedModelArrayList.size());
    }

    /**
     * A content uri whose authority the editor cannot turn into a path shows the unsupported-audio
     * toast and stores nothing, either in the database or in the in-memory list.
     */
    @Test
    public void audioWithAnUnknownPathIsNotSaved() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        ShowChatGroupDetailActivity editor = openEditor(id);
        pickAudio(editor, new Intent().setData(Uri.parse("content://org.example.files/music/song.mp3")));
        assertEquals(app.getString(R.string.this_audio_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(types(id).isEmpty());
        assertTrue(editor.sendedModelArrayList.isEmpty());
    }

    /**
     * With both storage permissions denied, picking audio requests read and write storage together
     * and stores nothing. Only the last permission request is inspected.
     */
    @Test
    public void audioWithoutStorageAccessAsksOnceAndSavesNothing() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        ShowChatGroupDetailActivity editor = openEditor(id);
        pickAudio(editor, new Intent().setData(Uri.parse("file:///sdcard/Music/song.mp3")));
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(editor).getLastRequestedPermission().requestedPermissions));
        assertTrue(types(id).isEmpty());
    }

    /**
     * The remove buttons in the first message row and the first name row delete those rows, so
     * "Hi" and "Ann" go while "There" and "Bob" remain.
     */
    @Test
    public void messagesAndNamesAreRemovedFromTheirRows() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann", "Bob");
        messages(id, 0, "Hi", "There");
        ShowChatGroupDetailActivity editor = openEditor(id);

        editor.messageView.getChildAt(0).findViewById(R.id.mesBodyRemove).performClick();
        editor.friendsView.getChildAt(0).findViewById(R.id.nameSellCloseIbtn).performClick();

        ArrayList<SendedModel> left = new SendedCrud().readMessageWithTimeId(id);
        assertEquals(1, left.size());
        assertEquals("There", left.get(0).getMessageBody());
        assertEquals(Arrays.asList("Bob"), new NameCrud().readAllNames(id));
    }

    /**
     * Names reach a running editor through new intents, either singly in "contact_name" or as a
     * list in "names_array_list". A repeat of an existing name and a blank name are refused with
     * their toasts. The list adds only names not yet present, so Zoe, Max, Max adds just Max and
     * the result is Ann, Zoe, Max.
     */
    @Test
    public void namesArriveThroughNewIntentsAndAreSavedOnce() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        ActivityController<ShowChatGroupDetailActivity> controller = editorController(id);

        controller.newIntent(new Intent().putExtra("contact_name", "Ann"));
        assertEquals(app.getString(R.string.this_name_already_exist), ShadowToast.getTextOfLatestToast());
        controller.newIntent(new Intent().putExtra("contact_name", " "));
        assertEquals(app.getString(R.string.no_name), ShadowToast.getTextOfLatestToast());
        controller.newIntent(new Intent().putExtra("contact_name", "Zoe"));
        controller.newIntent(new Intent().putStringArrayListExtra("names_array_list", new ArrayList<>(Arrays.asList("Zoe", "Max", "Max"))));

        assertEquals(Arrays.asList("Ann", "Zoe", "Max"), new NameCrud().readAllNames(id));
        // The adapter must show the same three names as the database.
        assertEquals(3, controller.get().recyclerAdapter.getItemCount());
        // getBoolean defaults to true here, so the test passes only if "service_work" was stored
        // as false.
        assertFalse(prefs().getBoolean("service_work", true));
    }

    /**
     * A reminder with no names receives one through a group list. Going back must then set
     * "model_changed" and finish.
     */
    @Test
    public void namesFromAFriendGroupMarkTheReminderChanged() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1);
        messages(id, 0, "Hi");
        ActivityController<ShowChatGroupDetailActivity> controller = editorController(id);
        controller.newIntent(new Intent().putStringArrayListExtra("names_array_list", new ArrayList<>(Arrays.asList("Ann"))));
        idle();

        controller.get().onBackPressed();
        assertTrue(prefs().getBoolean("model_changed", false));
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Accessibility is turned on but installMessenger() is not called. The plus button must then
     * start nothing and must not leave "service_work" set to true.
     */
    @Test
    public void plusDoesNothingWithoutTheMessenger() {
        accessibility(true);
        ShowChatGroupDetailActivity editor = openEditor(reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann"));
        editor.addFriend.performClick();
        assertNull(nextStarted());
        assertFalse(prefs().getBoolean("service_work", false));
    }

    /**
     * Rows follow insertion order, so row 0 is the audio and row 1 is the video. Each icon hands
     * its stored path to its own player under that player's extra key.
     */
    @Test
    public void audioAndVideoOpenTheirPlayers() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        messages(id, 3, "/sdcard/Music/song.mp3");
        messages(id, 2, "/sdcard/Movies/clip.mp4");
        ShowChatGroupDetailActivity editor = openEditor(id);

        editor.messageView.getChildAt(0).findViewById(R.id.listAudioIcon).performClick();
        Intent audio = nextStarted();
        assertEquals(AudioPlayerActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("/sdcard/Music/song.mp3", audio.getStringExtra("audio_path_bundle"));

        editor.messageView.getChildAt(1).findViewById(R.id.listplayButton).performClick();
        Intent video = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("/sdcard/Movies/clip.mp4", video.getStringExtra("video_uri"));
    }

    /**
     * Both friends-menu items open FriendsGroupActivity. Saving as a group sends purpose 19 with
     * the reminder id, and picking from a group sends purpose 17 with 32 in
     * "which_activity_to_group".
     */
    @Test
    public void friendsMenuOpensTheGroupScreen() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        ShowChatGroupDetailActivity editor = openEditor(id);

        choose(editor.frOptionsBtn, R.id.lanchSaveAsGroup);
        Intent save = nextStarted();
        assertEquals(FriendsGroupActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(19, save.getIntExtra("launching_purpose", 0));
        assertEquals(id, save.getLongExtra("time_id", -1));

        choose(editor.frOptionsBtn, R.id.launFromfriendgroup);
        Intent pick = nextStarted();
        assertEquals(17, pick.getIntExtra("launching_purpose", 0));
        assertEquals(32, pick.getIntExtra("which_activity_to_group", 0));
    }

    /**
     * This test and the next differ only in the reminder's last number argument. With 1, the
     * unlock item reports that the reminder is already unlocked; with 0 and no ad loaded, it
     * reports that the video cannot load.
     */
    @Test
    public void unlockMenuOnAnUnlockedReminderSaysSo() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        ShowChatGroupDetailActivity editor = openEditor(id);
        shadowOf(editor).clickMenuItem(R.id.action_unlock1);
        assertEquals(app.getString(R.string.already_unlocked_you_can_add_undefined_messages_now), message(latestAlert()));
    }

    @Test
    public void unlockMenuWithNoAdLoadedSaysTheVideoCannotLoad() {
        ShowChatGroupDetailActivity editor = openEditor(reminder(System.currentTimeMillis() + HOUR, 0, 0, "Ann"));
        shadowOf(editor).clickMenuItem(R.id.action_unlock1);
        assertEquals(app.getString(R.string.can_not_load_video_if_your_device_s_internet_is_off_turn_it_on_and_try_again_in_a_few_moments_use_unlock_1_from_top_menu),
                message(latestAlert()));
    }

    /**
     * Removing one of the two names leaves a reminder with names but no messages. Back then
     * deletes the whole reminder, including the remaining name Bob, broadcasts DATABASE_UPDATED
     * and finishes.
     */
    @Test
    public void backDeletesAReminderLeftWithoutMessages() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann", "Bob");
        ShowChatGroupDetailActivity editor = openEditor(id);
        editor.friendsView.getChildAt(0).findViewById(R.id.nameSellCloseIbtn).performClick();

        editor.onBackPressed();

        assertTrue(new TimeCrud().readAllAlarms().isEmpty());
        assertTrue(new NameCrud().readAllNames(id).isEmpty());
        assertEquals(DATABASE_UPDATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(editor.isFinishing());
    }

    /**
     * With messages kept but every name removed, back asks first. The negative button keeps both
     * the editor and the reminder; a second back answered with the positive button deletes the
     * reminder and its messages and finishes.
     */
    @Test
    public void backWithMessagesButNoNamesAsksFirst() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1, "Ann");
        messages(id, 0, "Hi");
        ShowChatGroupDetailActivity editor = openEditor(id);
        editor.friendsView.getChildAt(0).findViewById(R.id.nameSellCloseIbtn).performClick();
        idle();

        editor.onBackPressed();
        assertEquals(app.getString(R.string.you_have_not_selected_any_recipient_click_no_matter_to_remove_this_chat_or_click_need_to_add_and_add_some_friends),
                message(latestAlert()));
        // The same alert is reused for both answers, so each back press is checked against
        // latestAlert.
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        assertEquals(1, new TimeCrud().readAllAlarms().size());

        editor.onBackPressed();
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertTrue(new TimeCrud().readAllAlarms().isEmpty());
        assertTrue(new SendedCrud().readMessageWithTimeId(id).isEmpty());
    }

    /**
     * Removing one message is the only change, yet back stores a send flag of 0, sets
     * "model_changed" and finishes.
     */
    @Test
    public void backAfterOtherChangesMarksTheReminderUnsent() {
        long id = reminder(System.currentTimeMillis() + HOUR, 1, 1, "Ann");
        messages(id, 0, "Hi", "There");
        ShowChatGroupDetailActivity editor = openEditor(id);
        editor.messageView.getChildAt(1).findViewById(R.id.mesBodyRemove).performClick();

        editor.onBackPressed();

        assertEquals(0, new TimeCrud().readAlarm(id).getSendFlag());
        assertTrue(prefs().getBoolean("model_changed", false));
        assertTrue(editor.isFinishing());
    }

    /**
     * A single name given through "contact_name" to a nameless reminder that has a message must
     * lead back to broadcast DATABASE_UPDATED and finish.
     */
    @Test
    public void aNameGivenToAReminderReArmsTheAlarmOnBack() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 1);
        messages(id, 0, "Hi");
        ActivityController<ShowChatGroupDetailActivity> controller = editorController(id);
        controller.newIntent(new Intent().putExtra("contact_name", "Ann"));
        idle();

        controller.get().onBackPressed();
        assertEquals(DATABASE_UPDATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(controller.get().isFinishing());
    }
}
