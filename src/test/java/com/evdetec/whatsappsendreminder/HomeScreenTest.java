/*
 * Checks MainActivity's home list and its first-start battery dialog under Robolectric. Each row
 * click is read back as the next activity the application saw started. The dialog check starts the
 * activity twice.
 */
package com.evdetec.whatsappsendreminder;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home rows open what MainActivity.onItemClick says, and the battery dialog shows on the
 * first start only.
 */
public class HomeScreenTest extends AppHarness {

    /**
     * Passes the row index as both position and id, then returns the intent started by the click,
     * or null if none was started.
     */
    private Intent clickRow(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, row);
        return nextStarted();
    }

    @Test
    public void eachOfTheSevenRowsOpensItsScreen() {
        // Registers an activity for a mailto SENDTO intent, so the package manager has something
        // to resolve the feedback row's intent to.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.homeTargetList);
        assertEquals(7, list.getCount());

        assertEquals(LauncherActivity.class.getName(), clickRow(list, 0).getComponent().getClassName());
        Intent groups = clickRow(list, 1);
        assertEquals(FriendsGroupActivity.class.getName(), groups.getComponent().getClassName());
        assertEquals(18, groups.getIntExtra("launching_purpose", 0));
        // Rows 2 and 3 differ by "is_outdate": false for the upcoming list and true for the other
        // row.
        Intent upcoming = clickRow(list, 2);
        assertEquals(ShowAllChatActivity.class.getName(), upcoming.getComponent().getClassName());
        assertFalse(upcoming.getBooleanExtra("is_outdate", true));
        assertEquals(true, clickRow(list, 3).getBooleanExtra("is_outdate", false));
        Intent details = clickRow(list, 4);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is opened for this app's own package uri.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), details.getData());
        Intent feedback = clickRow(list, 5);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:", feedback.getDataString());
        assertEquals(SettingsActivity.class.getName(), clickRow(list, 6).getComponent().getClassName());
    }

    /**
     * ShadowDialog.reset() clears the record of the first alert. A null after the second start
     * therefore means that start showed no alert.
     */
    @Test
    public void batteryDialogShowsOnTheFirstStartOnly() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.request_user_battry_optimizatio_ignore), message(latestAlert()));

        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(latestAlert());
    }
}
