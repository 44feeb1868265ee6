package com.evdetec.whatsappsendreminder.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdetec.whatsappsendreminder.services.NearAlarmService;

/**
 * Re-arms the alarm for the next pending reminder whenever the stored reminders change.
 */
public class DataUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (intent != null && "com.evdetec.wappsendreminder.receiver.action.DATABASE_UPDATED".equals(intent.getAction())) {
            // The window runs from now to Long.MAX_VALUE, so any future pending reminder qualifies
            // and past ones never do.
            NearAlarmService.startActionSetAlarm(context, System.currentTimeMillis(), Long.MAX_VALUE);
        }
    }
}
