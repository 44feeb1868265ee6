/*
 * Handles a midnight action broadcast by telling DataUpdateReceiver at once that the data was
 * updated. It then registers a daily repeating alarm that sends the same update broadcast just
 * after the start of each following day; other actions and a null intent are ignored.
 */
package com.evdetec.whatsappsendreminder.reciever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class MidnightReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals("com.evdetec.wappsendreminder.receiver.action.MIDNIGHT_RECEIVED")) {
                //send a broadcast from the application:
                Intent wIntent = new Intent(context, DataUpdateReceiver.class);
                wIntent.setAction("com.evdetec.wappsendreminder.receiver.action.DATABASE_UPDATED");
                context.sendBroadcast(wIntent);

                //set a repeating alarm for the next midnight
                long oneDayLater = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY; // one day later
                // Adding a day and then resetting the clock fields lands on the coming midnight.
                // At 22:30:15.250 on day D this gives D+1 22:30:15.250 and then D+1 00:00:01.250,
                // because milliseconds are not reset.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(oneDayLater);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 1);
                long timeInMillis = calendar.getTimeInMillis();

                AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                //define received intent
                intent.setClass(context, DataUpdateReceiver.class);
                intent.setAction("com.evdetec.wappsendreminder.receiver.action.DATABASE_UPDATED");
                // Set the event to 1 alarm repeating everyday,
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 68, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (mgr != null) {
                    // An alarm already set for an equal PendingIntent (same request code and
                    // target) is replaced, so each midnight broadcast leaves one alarm. RTC alarms
                    // do not wake the device.
                    mgr.setRepeating(AlarmManager.RTC,timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
                }
            }
        }
    }
}
