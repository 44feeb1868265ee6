/*
 * Follows a DATABASE_UPDATED broadcast through DataUpdateReceiver and NearAlarmService to the
 * alarms kept in AlarmManager, with Robolectric as the phone. databaseUpdated sends the broadcast
 * and idles the looper so the receiver runs, then runs the started service by hand. reminderAlarms
 * keeps only the alarms that open an activity, which leaves out the daily midnight refresh.
 */
package com.evdetec.whatsappsendreminder;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.evdetec.whatsappsendreminder.reciever.DataUpdateReceiver;
import com.evdetec.whatsappsendreminder.services.NearAlarmService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A database change reaches DataUpdateReceiver, NearAlarmService arms one exact alarm for the
 * next pending reminder with names, and MidnightReceiver refreshes that once a day.
 */
public class AlarmChainTest extends AppHarness {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Delivers the broadcast and runs the service the receiver started, as the phone would. */
    private NearAlarmService databaseUpdated() {
        app.sendBroadcast(new Intent(DATABASE_UPDATED));
        idle();
        // getNextStartedService takes the intent off the queue, so each call uses up one started
        // service. startApp already cleared the ones from the application's start.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NearAlarmService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service by itself. handleIntent calls onHandleIntent
        // on this thread, so the alarm is already set when this returns.
        return Robolectric.buildIntentService(NearAlarmService.class, service).create().handleIntent().get();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> reminderAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // A reminder alarm opens SendWarningActivity while the midnight alarm fires a
            // broadcast, so isActivityIntent tells the two apart.
            if (shadowOf(alarm.operation).isActivityIntent()) {
                found.add(alarm);
            }
        }
        return found;
    }

    @Test
    public void databaseChangeArmsTheNextReminderThatHasNamesAndIsNotSent() {
        long now = System.currentTimeMillis();
        // Of these four, the quarter-hour reminder has no names and the half-hour one is sent
        // (flag 1). The first one that qualifies is therefore Ann's at one hour, and Bob's comes
        // later.
        reminder(now + HOUR / 4, 0, 0);
        reminder(now + HOUR / 2, 1, 0, "Sent Sam");
        long id = reminder(now + HOUR, 0, 0, "Ann");
        reminder(now + 2 * HOUR, 0, 0, "Bob");

        // started with startForegroundService, it has to go to the foreground
        assertNotNull(shadowOf(databaseUpdated()).getLastForegroundNotification());

        List<ShadowAlarmManager.ScheduledAlarm> armed = reminderAlarms();
        assertEquals(1, armed.size());
        assertEquals(now + HOUR, armed.get(0).triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, armed.get(0).type);
        ShadowPendingIntent pending = shadowOf(armed.get(0).operation);
        assertEquals(SendWarningActivity.class.getName(), pending.getSavedIntent().getComponent().getClassName());
        assertEquals(id, pending.getSavedIntent().getLongExtra("date_received", -1));
    }

    @Test
    public void noAlarmWhenNoPendingReminderHasNames() {
        long now = System.currentTimeMillis();
        // Each reminder fails one rule: the first has no names, the second is sent, and the third
        // lies an hour before the window, which starts at the time of the broadcast.
        reminder(now + HOUR, 0, 0);
        reminder(now + 2 * HOUR, 1, 0, "Ann");
        reminder(now - HOUR, 0, 0, "Bob");

        databaseUpdated();

        assertTrue(reminderAlarms().isEmpty());
    }

    @Test
    public void aNewDatabaseChangeReplacesTheEarlierAlarm() {
        long now = System.currentTimeMillis();
        reminder(now + 2 * HOUR, 0, 0, "Ann");
        databaseUpdated();
        long sooner = reminder(now + HOUR, 0, 0, "Bob");
        // Ann's alarm is armed first. After Bob's sooner reminder is saved, the second run leaves
        // a single alarm, now pointing at Bob's id.
        databaseUpdated();

        List<ShadowAlarmManager.ScheduledAlarm> armed = reminderAlarms();
        assertEquals(1, armed.size());
        assertEquals(sooner, shadowOf(armed.get(0).operation).getSavedIntent().getLongExtra("date_received", -1));
    }

    @Test
    public void startSetsTheDailyMidnightRefresh() {
        ShadowAlarmManager.ScheduledAlarm daily = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // 86,400,000 ms is one day, the repeat interval of the daily refresh.
            if (alarm.interval == 86400000L) {
                daily = alarm;
            }
        }
        // RTC does not wake a sleeping phone. The first trigger is the coming midnight, not the
        // one that already passed today.
        assertEquals(AlarmManager.RTC, daily.type);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.triggerAtTime);
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(daily.triggerAtTime > System.currentTimeMillis());
        Intent refresh = shadowOf(daily.operation).getSavedIntent();
        assertEquals(DataUpdateReceiver.class.getName(), refresh.getComponent().getClassName());
        assertEquals(DATABASE_UPDATED, refresh.getAction());
        // The refresh alarm comes from the midnight broadcast in WAppApplication's onCreate, which
        // ran before startApp idled the looper.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WAppApplication);
    }
}
