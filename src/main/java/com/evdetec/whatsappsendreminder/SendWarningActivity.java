/*
 * Shows a full-screen reminder alert when a scheduled message is due. It plays the chosen ringtone
 * and vibrates for up to one minute, turns the screen on over the lock screen, and shows the
 * reminder's scheduled time, which is read in the background. The user can pick Send now, which
 * opens FinalSendActivity with the reminder id, or Cancel. If neither is chosen within five
 * minutes, a timer opens FinalSendActivity just as Send now does. The back button is ignored.
 */
package com.evdetec.whatsappsendreminder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.TimeModel;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SendWarningActivity extends BaseActivity implements View.OnClickListener {
    Timer timer;
    Ringtone ringtone;
    Vibrator vibrator;
    SharedPreferences preferences;
    Timer ringTimer;
    /**
     * Alarm id from the date_received extra. A value of -1 means none was given and keeps
     * FinalSendActivity from being opened.
     */
    long timeId;

    TextView timeView;
    TextView sendNow;
    TextView cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            setContentView(R.layout.second_activity_send_warning);
        }catch (Exception e){
            e.printStackTrace();
        }

        timeView = findViewById(R.id.warnActivityTime);
        sendNow = findViewById(R.id.warnSendNowBtn);
        cancelBtn = findViewById(R.id.warnCancelBtn);

        sendNow.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);


        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference holds a ringtone URI string. Its default, Silent, is also the value that
        // skips the ring timer below.
        String uri = preferences.getString(getString(R.string.key_notifications_new_message_ringtone), "Silent");
        ringtone = RingtoneManager.getRingtone(this, Uri.parse(uri));
        // When the ring-when-silent preference is on (default true), the ringtone plays on the
        // alarm stream, so its volume follows the alarm volume setting.
        if(ringtone != null && preferences.getBoolean(getResources().getString(R.string.key_ring_when_silent), true)) {
            ringtone.setStreamType(AudioManager.STREAM_ALARM);
        }


        if(preferences.getBoolean(getString(R.string.key_notifications_vibrate), true)) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // The first value is a delay and the rest alternate between on and off times. Repeat
            // index 0 restarts the whole 4500 ms cycle until cancel is called.
            long [] pattern = {500, 500, 500, 500, 500, 500, 500, 1000};
            if(vibrator != null) {
                vibrator.vibrate(pattern, 0);
            }
        }

        // If uri is "Silent", no ring timer exists. A vibration started above then keeps going
        // until Send now or Cancel is pressed, or the five minutes are over.
        if(!uri.equals("Silent")) {
            ringTimer = new Timer();
            if (ringtone != null) ringtone.play();

            TimerTask ringTask = new TimerTask() {
                @Override
                public void run() {
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    if(vibrator != null){
                        vibrator.cancel();
                    }
                }
            };
            // After 60000 ms (one minute) the ringtone and vibration stop, while the screen stays
            // open.
            ringTimer.schedule(ringTask, 60000);
        }

        // These flags let the alert show over the lock screen, wake the display and keep it lit
        // while the alert is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if(timeId != -1) {
                    Intent intent = new Intent(SendWarningActivity.this, FinalSendActivity.class);
                    intent.putExtra("time_transfered", timeId);
                    startActivity(intent);
                }
                // The vibration loops until cancelled, and both timers end with the screen.
                if(vibrator != null){
                    vibrator.cancel();
                }
                if(ringTimer != null){
                    ringTimer.cancel();
                }
                timer.cancel();
                finish();
            }
        };
        // 300000 ms is five minutes. The task runs on the Timer's own thread.
        timer.schedule(task, 300000);

        // Announces a database update to any receiver registered for this action, each time this
        // screen opens.
        sendBroadcast(new Intent("com.evdetec.wappsendreminder.receiver.action.DATABASE_UPDATED"));

        //show the scheduled time of this reminder
        if(getIntent() != null){
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                // The id is looked up off the main thread by CollectDataTask, which fills timeView
                // with the alarm time.
                timeId = bundle.getLong("date_received", -1);
                new CollectDataTask(timeView).execute(timeId);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Send now and Cancel stop the same timers, ringtone and vibration. Only Send now opens
        // FinalSendActivity, and only when an id was received.
        if(view == sendNow){
            if(timer != null) {
                timer.cancel();
            }
            if(timeId != -1) {
                Intent intent = new Intent(SendWarningActivity.this, FinalSendActivity.class);
                intent.putExtra("time_transfered", timeId);
                startActivity(intent);
            }
            if(ringTimer != null) {
                ringTimer.cancel();
            }
            if(ringtone != null){
                ringtone.stop();
            }
            if(vibrator != null){
                vibrator.cancel();
            }
            finish();
        }else if(view == cancelBtn){
            if(timer != null) {
                timer.cancel();
            }
            if(ringTimer != null){
                ringTimer.cancel();
            }

            if(ringtone != null){
                ringtone.stop();
            }
            if(vibrator != null){
                vibrator.cancel();
            }
            finish();
        }
    }
    @Override
    public void onBackPressed() {

    }
    /**
     * Reads the reminder row for the given id with TimeCrud and shows its alarm time. The view is
     * held by a weak reference so a pending task does not keep the closed screen's views alive.
     */
    private class CollectDataTask extends AsyncTask<Long, Void, Void>{
        long date;
        /**
         * Gives abbreviated day and month names in English, the day of month and the year, then
         * the time in 24-hour form.
         */
        SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd,yyyy  HH:mm", Locale.US);
        String summary;
        WeakReference<TextView> dateViewWeakReference;
        CollectDataTask(TextView textView){
            dateViewWeakReference = new WeakReference<>(textView);
        }
        @Override
        protected Void doInBackground(Long... longs) {
            long id = longs[0];
            TimeCrud timeCrud = new TimeCrud();
            TimeModel model = timeCrud.readAlarm(id);
            date = model.getAlarmTime();
            summary = model.getSummary();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If the view has been collected, get returns null and the resulting exception is only
            // logged.
            try {
                TextView textView = dateViewWeakReference.get();
                textView.setText(format.format(date));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
