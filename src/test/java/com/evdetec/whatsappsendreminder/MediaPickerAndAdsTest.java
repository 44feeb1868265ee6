/*
 * Covers three outside-facing paths of the app. The first test drives the file picker from the
 * editor and checks that the chosen photo and video are stored as messages after an existing text.
 * The second checks that the home screen starts no other activity on launch or on resume, while
 * still creating its interstitial object. The third accepts the unlock offers in the editor and
 * the final-send screen, and checks that the video fails to load and the reminder's ad flag stays
 * 0. Each test builds its data through the harness helpers `reminder` and `messages`, then drives
 * real activities.
 */
package com.evdetec.whatsappsendreminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.evdetec.whatsappsendreminder.crud.SendedCrud;
import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.SendedModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import droidninja.filepicker.FilePickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The outside code: the media picker stand-in feeds the editor, and with no ad server no ad
 * shows and no unlock is granted.
 */
public class MediaPickerAndAdsTest extends AppHarness {

    @Test
    public void pickedPhotoAndVideoAreSavedAsMessages() throws Exception {
        // Creates four empty files so the picker has something to list; notes.txt is the only
        // non-media name among them, and the list below is expected to hold three entries.
        File storage = Environment.getExternalStorageDirectory();
        File photo = new File(storage, "DCIM/beach.jpg");
        File video = new File(storage, "Movies/party.mp4");
        File other = new File(storage, "DCIM/notes.txt");
        File second = new File(storage, "Pictures/cat.png");
        for (File file : new File[]{photo, video, other, second}) {
            // `createNewFile` throws an IOException when the parent directory is missing, so the
            // folders are made first.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 0, "Ann");
        // One text message sits at index 0, so the two picked files should be stored at indexes 1
        // and 2.
        messages(id, 0, "Hello");
        ShowChatGroupDetailActivity editor = openEditor(id);

        choose(editor.addMessage, R.id.add_new_media);
        // The editor starts the picker for a result with request code 233. The same intent is
        // passed back in `receiveResult` further down, so the result is matched to this request.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(233, pick.requestCode);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        assertEquals("Select Media", picker.getTitle().toString());
        // Walks the picker layout by position. Child 1 of the screen is the file list, and child 0
        // is the view clicked to confirm the choice.
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) screen.getChildAt(1);
        assertEquals(3, list.getCount());
        // Only beach.jpg and party.mp4 are clicked, and cat.png stays unpicked, so exactly two
        // files come back.
        for (int position = 0; position < list.getCount(); position++) {
            String name = (String) list.getItemAtPosition(position);
            if (name.equals("beach.jpg") || name.equals("party.mp4")) {
                list.performItemClick(list.getChildAt(position), position, position);
            }
        }
        screen.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // `idle` runs the main-thread work queued by the result before the database is read.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();

        ArrayList<SendedModel> saved = new SendedCrud().readMessageWithTimeId(id);
        assertEquals(3, saved.size());
        // Type 1 is the photo and type 2 the video, each stored with its absolute path as the
        // body, in the order they were clicked.
        assertEquals(1, saved.get(1).getType());
        assertEquals(photo.getAbsolutePath(), saved.get(1).getMessageBody());
        assertEquals(2, saved.get(2).getType());
        assertEquals(video.getAbsolutePath(), saved.get(2).getMessageBody());
        // The editor's in-memory list must match the three stored rows.
        assertEquals(3, editor.sendedModelArrayList.size());
    }

    @Test
    public void homeScreenStartsWithBothAdSdksAndShowsNoAd() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // No activity, ad or otherwise, may be started by the first launch.
        assertNull(nextStarted());
        assertNotNull(home.interstitial);
        // A second instance goes through pause and resume to check that coming back to the screen
        // also starts nothing.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void showVideoCannotLoadAndTheReminderStaysLocked() {
        accessibility(true);
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 0, "Ann");
        messages(id, 0, "Hello", "Again");
        openEditor(id);
        // Opening a locked reminder (ad flag 0) with two messages shows an alert here. Accepting
        // it leads to the can-not-load message.
        AlertDialog offer = latestAlert();
        press(offer, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.can_not_load_video_if_your_device_s_internet_is_off_turn_it_on_and_try_again_in_a_few_moments_use_unlock_1_from_top_menu),
                message(latestAlert()));

        Intent intent = new Intent(app, FinalSendActivity.class).putExtra("time_transfered", id);
        FinalSendActivity finalSend = Robolectric.buildActivity(FinalSendActivity.class, intent).setup().get();
        idle();
        finalSend.fab.performClick();
        // The final-send screen's alert, answered with its negative button, ends in the same load
        // failure with its own text.
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.and_try_again_final_send_activity_can_not_load_video_if_your_device_s_internet_is_off_turn_it_on_and_try_again_in_a_few_moments),
                message(latestAlert()));
        // No video was watched, so the reminder must stay locked.
        assertEquals(0, new TimeCrud().readAlarm(id).getAdFlag());
    }
}
