/*
 * Exercises FriendsGroupActivity in its three launch purposes, using groups stored through
 * FriendsCrud. Each test opens the screen with a purpose, a reminder id (-1 where there is none)
 * and a fixed 32 in "which_activity_to_group". It then works the list rows, dialogs and done
 * button, and checks the stored groups, toasts, list counts and the intent handed to the editor.
 */
package com.evdetec.whatsappsendreminder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evdetec.whatsappsendreminder.crud.FriendsCrud;
import com.evdetec.whatsappsendreminder.models.GroupNameModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friend groups are listed (18), made from a reminder's names (19) and picked for the reminder
 * editor (17).
 */
public class FriendGroupsTest extends AppHarness {

    /**
     * Stores a group whose names are one comma-separated string, the same form the screen later
     * writes and splits.
     */
    private static void group(String title, String names) {
        GroupNameModel model = new GroupNameModel();
        model.setTitle(title);
        model.setFriendsSequence(names);
        new FriendsCrud().saveFriendsGroup(model);
    }

    private FriendsGroupActivity open(int purpose, long timeId) {
        Intent intent = new Intent(app, FriendsGroupActivity.class);
        intent.putExtra("launching_purpose", purpose);
        intent.putExtra("time_id", timeId);
        intent.putExtra("which_activity_to_group", 32);
        FriendsGroupActivity activity = Robolectric.buildActivity(FriendsGroupActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Clicks a row through the list, so the item-click listener receives that row's view, position
     * and adapter id, then lets any posted work run.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Long-pressing the first row and confirming removes Family from both the list and storage,
     * leaving only Work.
     */
    @Test
    public void listedGroupIsDeletedAfterAsking() {
        group("Family", "Ann, Bob");
        group("Work", "Cid, Dan");
        ListView list = open(18, -1).listView;
        assertEquals(2, list.getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AlertDialog ask = latestAlert();
        assertEquals(app.getString(R.string.sure_you_want_to_delete), message(ask));
        press(ask, DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, list.getCount());
        assertEquals("Work", new FriendsCrud().readAllGroups().get(0).getTitle());
    }

    /**
     * Purpose 19 asks for a title as soon as the screen opens. A title of two spaces is refused
     * with a toast and saves nothing. "Team" saves the reminder's names joined as "Ann, Bob, Cid",
     * and the list then shows that group.
     */
    @Test
    public void reminderNamesAreSavedAsAGroupUnderANonBlankTitle() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 0, "Ann", "Bob", "Cid");
        FriendsGroupActivity blank = open(19, id);
        AlertDialog ask = latestAlert();
        ((EditText) shadowOf(ask).getView()).setText("  ");
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.enter_a_group_title), ShadowToast.getTextOfLatestToast());
        assertEquals(0, blank.listView.getCount());

        FriendsGroupActivity named = open(19, id);
        ask = latestAlert();
        ((EditText) shadowOf(ask).getView()).setText("Team");
        press(ask, DialogInterface.BUTTON_POSITIVE);
        GroupNameModel saved = new FriendsCrud().readAllGroups().get(0);
        assertEquals("Team", saved.getTitle());
        assertEquals("Ann, Bob, Cid", saved.getFriendsSequence());
        assertEquals(1, named.listView.getCount());
    }

    @Test
    public void namesOfTheSelectedGroupsGoToTheEditor() {
        group("Family", "Ann, Bob");
        group("Work", "Cid, Dan");
        FriendsGroupActivity activity = open(17, -1);
        ListView list = activity.listView;
        // Taps toggle selection: row 0 is turned on, row 1 on, then row 0 off, so only Work stays
        // checked.
        tap(list, 0);
        tap(list, 1);
        tap(list, 0);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.groupRowCheck).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.groupRowCheck).getVisibility());

        activity.doneBtn.performClick();

        // Done sends Work's names, split from "Cid, Dan" into a list, to the editor with
        // FLAG_ACTIVITY_CLEAR_TOP set, and the group screen finishes.
        Intent editor = nextStarted();
        assertEquals(ShowChatGroupDetailActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList("Cid", "Dan")), editor.getStringArrayListExtra("names_array_list"));
        assertTrue((editor.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    /**
     * With nothing selected, done only shows the select-a-group toast, starts nothing and leaves
     * the screen open.
     */
    @Test
    public void doneWithNoGroupSelectedSendsNothing() {
        group("Family", "Ann, Bob");
        FriendsGroupActivity activity = open(17, -1);
        activity.doneBtn.performClick();
        assertEquals(app.getString(R.string.select_a_group), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(!activity.isFinishing());
    }
}
