package com.evdetec.whatsappsendreminder;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.TimeModel;

import java.util.Calendar;

/**
 * Creates a new reminder: asks for a date, then a time, saves the alarm and opens it in
 * ShowChatGroupDetailActivity. When that screen closes the alarm schedule is refreshed.
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Only used to recognise the chat screen's return in onActivityResult.
     */
    private static final int EDIT_NEW_ALARM_CODE = 16;
    // Holds the picked date until the time is picked too
    final Calendar calendar = Calendar.getInstance();

    // Cancelling either picker leaves without saving anything
    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens on the first creation only.
        if (savedInstanceState == null) {
            openDatePickerDialog();
        }
    }

    private void openDatePickerDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based in both DatePicker and Calendar, so it passes through
                // unchanged.
                calendar.set(year, month, dayOfMonth);
                openTimePickerDialog();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setOnCancelListener(cancelListener);
        datePickerDialog.show();
    }

    private void openTimePickerDialog() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Zeroing seconds and milliseconds puts the alarm exactly on the minute. For
                // example, 14:30 picked at 10:12:47.500 gives 14:30:00.000, not 14:30:47.500.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                saveAndEditAlarm(calendar.getTimeInMillis());
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.setOnCancelListener(cancelListener);
        timePickerDialog.show();
    }

    /**
     * The alarm is saved before editing so the chat screen has an id to attach names and messages
     * to. sendFlag 0 marks it pending, and adFlag 0 means the ad was not watched.
     */
    private void saveAndEditAlarm(long alarmTime) {
        long now = System.currentTimeMillis();
        TimeModel model = new TimeModel();
        model.setAlarmTime(alarmTime);
        model.setCreatedDate(now);
        model.setModifiedDate(now);
        model.setSendFlag(0);
        model.setAdFlag(0);
        long id = new TimeCrud().saveAlarm(model);
        // The names and messages of the new alarm are added in the chat screen
        Intent intent = new Intent(this, ShowChatGroupDetailActivity.class);
        intent.putExtra("time_transfered", id);
        startActivityForResult(intent, EDIT_NEW_ALARM_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts here, including a plain Back.
        if (requestCode == EDIT_NEW_ALARM_CODE) {
            // The chat screen is closed, so arm the alarm for what it saved
            sendBroadcast(new Intent("com.evdetec.wappsendreminder.receiver.action.DATABASE_UPDATED"));
            finish();
        }
    }
}
