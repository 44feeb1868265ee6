/*
 * Runs on IntentService's worker thread to schedule one exact alarm that opens SendWarningActivity
 * for a reminder within a date range. startActionSetAlarm packs the range into an intent and
 * starts the service, as a foreground service on Android 8.0 and later. onHandleIntent unpacks the
 * range and calls handleActionSetAlarm. That method reads reminders through TimeCrud, cancels the
 * alarm this process set last, picks the first entry in list order that has names and is unsent,
 * and sets the alarm for its time.
 */
package com.evdetec.whatsappsendreminder.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evdetec.whatsappsendreminder.R;
import com.evdetec.whatsappsendreminder.SendWarningActivity;
import com.evdetec.whatsappsendreminder.crud.NameCrud;
import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.NameModel;
import com.evdetec.whatsappsendreminder.models.TimeModel;

import java.util.ArrayList;

/**
 * This service works in background and schedules the alarm for the next pending reminder
 */
public class NearAlarmService extends IntentService {
    /**
     * Kept static so that the next run can cancel the alarm set by the previous one. It lasts only
     * as long as the process, so after a restart it is null and nothing is cancelled.
     */
    private static PendingIntent globalPendingIntent;
    public NearAlarmService() {
        super("NearAlarmService");
    }

    /**
     * The dates are put in as longs, the type onHandleIntent reads them with.
     */
    public static void startActionSetAlarm(Context context,long minDate,long maxDate) {
        Intent intent = new Intent(context, NearAlarmService.class);
        intent.setAction("com.evdetec.wappsendreminder.services.action.SET_ALARM");
        intent.putExtra("MIN_DATE",minDate);
        intent.putExtra("MAX_DATE",maxDate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //if oreo ===>  android 8.0
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * A start through startForegroundService must be followed by startForeground, or the system
     * stops the app; the notification goes when the service stops after its work.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, new Notification.Builder(this, NotificationChannel.DEFAULT_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(getString(R.string.app_name))
                    .build());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.evdetec.wappsendreminder.services.action.SET_ALARM".equals(action)) {
                // A missing extra reads as 0L.
                long minDate = intent.getLongExtra("MIN_DATE",0L);
                long maxDate = intent.getLongExtra("MAX_DATE",0L);
                handleActionSetAlarm(minDate, maxDate);
            }
        }
    }

    private void handleActionSetAlarm(long minDate,long maxDate) {
        try {
            TimeCrud timeCrud = new TimeCrud();
            ArrayList<TimeModel> allAlarms = timeCrud.readAllAlarms(minDate,maxDate);
            int n = allAlarms.size();
            AlarmManager alarmManager =(AlarmManager)getSystemService(ALARM_SERVICE);
            //cancel last alarm
            if (globalPendingIntent != null && alarmManager != null){
                alarmManager.cancel(globalPendingIntent);
            }
            //set alarm if there is any contact and flag is not sent
            if (n > 0) {
                long nId = 0;
                long nDate = 0;
                int nFlag = 0;

                ArrayList<NameModel> nameList = new ArrayList<>();
                int z = 0;
                // Walks entries in list order and stops at the first one that has names and a flag
                // other than 1, or at the last entry. With A having no names, B flag 1 and C
                // having names with flag 0, z runs to 3 and C is chosen.
                while (true){
                    TimeModel model = allAlarms.get(z);
                    nId = model.getId();
                    nDate = model.getAlarmTime();
                    nFlag = model.getSendFlag();
                    nameList = new NameCrud().readNameModels(nId);
                    z++;
                    if ( !(nameList.size() != 0 && nFlag != 1 ) && z<n ){
                        //until the contact's number != 0 and sent flag is not "sent"
                        continue;
                    }else {
                        break;
                    }
                }
                // The loop also stops on a flag such as 2, but only flag 0 schedules. If the last
                // entry fails these checks, no alarm is set and the earlier cancel still stands.
                if (nameList.size() > 0 && nFlag == 0) {
                    Intent alarmIntent = new Intent(this, SendWarningActivity.class);
                    alarmIntent.putExtra("date_received", nId);
                    // Request code 11 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent
                    // and replaces its extras, so the alarm carries the new reminder id.
                    globalPendingIntent = PendingIntent.getActivity(this, 11, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (alarmManager != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // setExactAndAllowWhileIdle still fires in Doze. From KitKat, plain
                            // set may be batched and delayed, so setExact is used there, while
                            // older releases treat set as exact.
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nDate, globalPendingIntent);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nDate, globalPendingIntent);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, nDate, globalPendingIntent);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including one from the CRUD reads, is only logged, and this run sets no
            // new alarm.
            e.printStackTrace();
        }
    }
}
