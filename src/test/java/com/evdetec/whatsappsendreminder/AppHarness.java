/*
 * Base for the app's Robolectric tests. Before each test it starts the application, lets its
 * start-up broadcasts run, then clears the recorded services and broadcasts so a test sees only
 * what it triggers. Its helpers write reminders, names, messages and media rows through the app's
 * own classes. Other helpers drive dialogs, popup menus and the editor screen and then idle the
 * main looper, so any posted work has run before the test checks results.
 */
package com.evdetec.whatsappsendreminder;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.PopupMenu;

import com.evdetec.whatsappsendreminder.crud.NameCrud;
import com.evdetec.whatsappsendreminder.crud.SendedCrud;
import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.NameModel;
import com.evdetec.whatsappsendreminder.models.SendedModel;
import com.evdetec.whatsappsendreminder.models.TimeModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the app's tests: Robolectric is the phone, AsyncTasks run in line so their
 * results arrive on the next idle of the main looper, and reminders are written through the
 * app's own crud classes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Must match, character for character, the action string that DataUpdateReceiver compares
     * against.
     */
    static final String DATABASE_UPDATED = "com.evdetec.wappsendreminder.receiver.action.DATABASE_UPDATED";
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    static final long HOUR = 3600000L;

    Application app;

    @Before
    public void startApp() {
        // The AsyncTask background work runs on the calling thread, and its result callbacks are
        // posted to the main looper, so idle() delivers them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so code that checks them finds them granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the broadcasts the application sends at start
        idle();
        // Scheduled alarms are not cleared, so the midnight alarm set at start stays visible to
        // the tests.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearBroadcastIntents();
    }

    /**
     * Runs every task queued on the main looper, including broadcasts delivered to receivers.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves the alarm first, then links each name to the id the save returned. The created and
     * modified dates stay 0. For example, reminder(now + HOUR, 0, 0, "Ann") makes one alarm row
     * with one name, and a call with no names makes an alarm with no recipients.
     */
    long reminder(long alarmTime, int sendFlag, int adFlag, String... names) {
        TimeModel time = new TimeModel();
        time.setAlarmTime(alarmTime);
        time.setSendFlag(sendFlag);
        time.setAdFlag(adFlag);
        long id = new TimeCrud().saveAlarm(time);
        for (String name : names) {
            NameModel model = new NameModel();
            model.setContactName(name);
            new NameCrud().saveName(model, id);
        }
        return id;
    }

    /** Adds messages in order, as the editor saves them: type 0 text, 1 image, 2 video, 3 audio. */
    void messages(long id, int type, String... bodies) {
        // Priorities continue from the messages already stored, so calls append. With 2 stored
        // messages, three new bodies get priorities 2, 3 and 4.
        int priority = new SendedCrud().readMessageWithTimeId(id).size();
        for (String body : bodies) {
            SendedModel model = new SendedModel();
            model.setType(type);
            model.setMessageBody(body);
            if (type == 3) {
                model.setUriMessage("file://" + body);
                model.setStandardUri(1);
            }
            model.setPriority(priority++);
            new SendedCrud().saveMessage(model, id);
        }
    }

    /** Puts an audio file into the phone's media store and returns its row there. */
    Uri audioInMediaStore(String name) {
        // Only the display name is set; the returned URI names the new row.
        ContentValues song = new ContentValues();
        song.put("_display_name", name);
        return app.getContentResolver().insert(Uri.parse("content://media/external/audio/media"), song);
    }

    /** The file path that the media store keeps for a row. */
    String pathOf(Uri row) {
        // Reads the _data column of the row and closes the cursor before returning.
        Cursor cursor = app.getContentResolver().query(row, new String[]{"_data"}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    void accessibility(boolean enabled) {
        // Changes what AccessibilityManager reports as enabled for code that asks the system
        // service.
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(enabled);
    }

    void installMessenger() {
        // Registers the messenger's package along with an exported contact picker activity, so
        // intents aimed at it resolve in the package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityInfo picker = new ActivityInfo();
        picker.packageName = "com.whatsapp";
        picker.name = "com.whatsapp.ContactPicker";
        picker.exported = true;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(picker);
    }

    SharedPreferences prefs() {
        // A named private preferences file, separate from the default preferences that hold the
        // alarm settings.
        return app.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses a dialog button the way a tap does. */
    static void press(AlertDialog dialog, int button) {
        // Idling afterwards lets the button's handler and any work it posts finish before the test
        // checks results.
        dialog.getButton(button).performClick();
        idle();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Opens the editor with the same time_transfered extra that LauncherActivity passes. setup
     * runs the create, start and resume steps, and idle delivers any AsyncTask results.
     */
    static ShowChatGroupDetailActivity openEditor(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowChatGroupDetailActivity.class);
        intent.putExtra("time_transfered", id);
        ShowChatGroupDetailActivity editor = Robolectric.buildActivity(ShowChatGroupDetailActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /** Opens the popup menu of a button and picks one of its items. */
    static void choose(View button, int itemId) {
        // The click shows the popup. The item listener is then called directly with the chosen
        // item, and both steps are followed by an idle.
        button.performClick();
        idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    Intent nextStarted() {
        // Takes the next started activity off the queue, or null when there is none.
        return shadowOf(app).getNextStartedActivity();
    }
}
