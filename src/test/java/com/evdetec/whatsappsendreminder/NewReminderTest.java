/*
 * Drives the launcher through a date picker and then a time picker. The first test checks that the
 * saved alarm equals the picked local minute with both flags at 0, that the editor is started for
 * a result with the new id, and that the editor's return makes the launcher broadcast a database
 * update and finish. The second test cancels at each of the two steps and checks that no alarm is
 * saved and no editor starts.
 */
package com.evdetec.whatsappsendreminder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.TimeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new reminder is a date, then a time; it is saved and opened in the editor, and when the
 * editor closes the alarm schedule is refreshed.
 */
public class NewReminderTest extends AppHarness {

    @Test
    public void pickedDateAndTimeAreSavedAndOpenedInTheEditor() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in `Calendar`, so `Calendar.MARCH` is used rather than 3.
        date.updateDate(2030, Calendar.MARCH, 15);
        press(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        // Accepting the time is what saves the alarm and starts the editor.
        press(time, DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShowChatGroupDetailActivity.class.getName(), editor.intent.getComponent().getClassName());
        TimeModel saved = new TimeCrud().readAlarm(editor.intent.getLongExtra("time_transfered", -1));
        // Builds 15 March 2030 09:30:00.000 in the default time zone. Zeroing the seconds and
        // milliseconds means the stored alarm time must be cut to the minute.
        Calendar expected = Calendar.getInstance();
        expected.set(2030, Calendar.MARCH, 15, 9, 30, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), saved.getAlarmTime());
        assertEquals(0, saved.getSendFlag());
        assertEquals(0, saved.getAdFlag());
        assertTrue(saved.getCreatedDate() > 0);

        // Even a cancelled result with no data must trigger the broadcast, expected as the first
        // one sent, and close the launcher.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(DATABASE_UPDATED, broadcast.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingEitherPickerSavesNothing() {
        LauncherActivity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Cancelling the date dialog must close the launcher. `idle` lets the cancel callbacks run
        // first.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(first.isFinishing());

        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        press((DatePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Here the date is accepted and the time is declined, which must also leave nothing
        // behind.
        press((TimePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(second.isFinishing());
        assertTrue(new TimeCrud().readAllAlarms().isEmpty());
        assertEquals(null, shadowOf(second).getNextStartedActivityForResult());
    }
}
