/*
 * Checks the screen that SendWarningActivity shows when a reminder is due. ring opens it with the
 * date_received extra, just as the reminder alarm does. The tests cover the shown time, ringing
 * and vibration under different settings, Back being ignored, Cancel, Send now, and the
 * five-minute timeout. That timeout is reached by pulling the due task out of the screen's Timer
 * by reflection and running it by hand.
 */
package com.evdetec.whatsappsendreminder;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The due reminder rings and vibrates as the settings say, swallows Back, and moves on to the
 * final send by Send now or by itself after five minutes.
 */
public class DueReminderTest extends AppHarness {

    private SendWarningActivity ring(long id) {
        // Opens the screen with the same extra that the reminder alarm's PendingIntent carries.
        Intent alarm = new Intent(app, SendWarningActivity.class).putExtra("date_received", id);
        SendWarningActivity warning = Robolectric.buildActivity(SendWarningActivity.class, alarm).setup().get();
        idle();
        return warning;
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private void assertOpensFinalSend(long id) {
        Intent next = nextStarted();
        assertEquals(FinalSendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getLongExtra("time_transfered", -1));
    }

    @Test
    public void showsTheTimeAndRingsAndVibratesAsTheSettingsSay() {
        long at = System.currentTimeMillis();
        long id = reminder(at, 0, 1, "Ann");
        SendWarningActivity silent = ring(id);
        // With default settings the phone vibrates and no ring timer is created. Opening the
        // screen also sends DATABASE_UPDATED, and it sits at index 0 because startApp cleared the
        // earlier broadcasts.
        assertEquals(new SimpleDateFormat("EEE, MMM dd,yyyy  HH:mm", Locale.US).format(at), silent.timeView.getText().toString());
        assertTrue(vibrating());
        assertNull(silent.ringTimer);
        assertEquals(DATABASE_UPDATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Cancel stops this first alert before the second one opens with changed settings.
        silent.cancelBtn.performClick();

        Uri tone = Uri.parse("file:///system/media/audio/alarms/Alarm.ogg");
        // The shadow player can only prepare a source that has media info registered; 5000 ms is
        // the duration given for the tone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_notifications_new_message_ringtone), tone.toString())
                .putBoolean(app.getString(R.string.key_notifications_vibrate), false)
                .apply();
        SendWarningActivity ringing = ring(id);
        assertFalse(vibrating());
        assertTrue(ringing.ringTimer != null);
        // The tone plays on the alarm stream, not the media stream, and vibration is off because
        // the setting was turned off.
        assertEquals(AudioManager.STREAM_ALARM, ringing.ringtone.getStreamType());
        ringing.cancelBtn.performClick();
    }

    @Test
    public void aRingtoneThatCannotBeOpenedStillShowsTheAlert() {
        // No media info is registered for this URI, so the player cannot open it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_notifications_new_message_ringtone), "content://settings/system/alarm_alert")
                .apply();
        SendWarningActivity warning = ring(reminder(System.currentTimeMillis(), 0, 1, "Ann"));
        // With no playable tone the ring timer still runs and the phone still vibrates, so the
        // alert is still shown.
        assertNull(warning.ringtone);
        assertTrue(warning.ringTimer != null);
        assertTrue(vibrating());
    }

    @Test
    public void sendNowOpensTheFinalSendAndStopsTheAlert() {
        long id = reminder(System.currentTimeMillis(), 0, 1, "Ann");
        SendWarningActivity warning = ring(id);
        // Send now passes the same reminder id to FinalSendActivity as time_transfered and stops
        // the vibration.
        warning.sendNow.performClick();
        assertOpensFinalSend(id);
        assertFalse(vibrating());
        assertTrue(warning.isFinishing());
    }

    @Test
    public void cancelClosesWithoutSendingAndBackIsSwallowed() {
        SendWarningActivity warning = ring(reminder(System.currentTimeMillis(), 0, 1, "Ann"));
        // Back is ignored, so the screen stays open; only a button press closes it.
        warning.onBackPressed();
        assertFalse(warning.isFinishing());
        warning.cancelBtn.performClick();
        assertTrue(warning.isFinishing());
        assertNull(nextStarted());
        assertFalse(vibrating());
    }

    @Test
    public void afterFiveMinutesItMovesOnByItselfAndStopsVibrating() throws Exception {
        long id = reminder(System.currentTimeMillis(), 0, 1, "Ann");
        long opened = System.currentTimeMillis();
        SendWarningActivity warning = ring(id);
        // java.util.Timer keeps its tasks in a private TaskQueue whose array is a heap starting at
        // index 1, so entry 1 is the task due soonest.
        Field queue = Timer.class.getDeclaredField("queue");
        queue.setAccessible(true);
        Object tasks = queue.get(warning.timer);
        Field array = tasks.getClass().getDeclaredField("queue");
        array.setAccessible(true);
        TimerTask timeout = ((TimerTask[]) array.get(tasks))[1];
        // The timeout is due 300,000 ms (five minutes) after the screen opened, allowing 1000 ms
        // of slack.
        assertEquals(300000, timeout.scheduledExecutionTime() - opened, 1000);

        assertTrue(vibrating());
        // Cancelling the Timer stops its real thread, and the task is then run on the test thread.
        warning.timer.cancel();
        timeout.run();
        assertOpensFinalSend(id);
        assertTrue(warning.isFinishing());
        assertFalse(vibrating());
    }
}
