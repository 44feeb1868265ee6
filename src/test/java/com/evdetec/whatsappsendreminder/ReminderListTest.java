/*
 * Tests the reminder list screen, which shows upcoming or past reminders depending on the boolean
 * extra `is_outdate`. The tests cover the card text, opening the editor from a card, reloading
 * after the editor changed a reminder, loading through a background task, and deleting a reminder
 * together with its names and messages. `openList` is shared with SendPathsTest, which sends from
 * the first card of the upcoming list.
 */
package com.evdetec.whatsappsendreminder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdetec.whatsappsendreminder.crud.NameCrud;
import com.evdetec.whatsappsendreminder.crud.SendedCrud;
import com.evdetec.whatsappsendreminder.crud.TimeCrud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upcoming and past reminders as cards; open one, delete one.
 */
public class ReminderListTest extends AppHarness {

    /**
     * Package-private and static so other tests can reuse it. `idle` runs the load's main-thread
     * delivery, so the recycler view is filled on return.
     */
    static ShowAllChatActivity openList(boolean past) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShowAllChatActivity.class);
        intent.putExtra("is_outdate", past);
        ShowAllChatActivity list = Robolectric.buildActivity(ShowAllChatActivity.class, intent).setup().get();
        idle();
        return list;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void upcomingAndPastRemindersShowAsCards() {
        long now = System.currentTimeMillis();
        // Four names appear as the first three followed by " ... ". Two messages appear as the
        // first text plus "+ 1 more message(s)".
        long soon = reminder(now + HOUR, 0, 0, "Ann", "Bob", "Cid", "Dan");
        messages(soon, 0, "Hi", "There");
        // Eve's reminder has no messages, and the upcoming list is expected to hold a single card,
        // so it does not appear.
        reminder(now + 2 * HOUR, 0, 0, "Eve");
        long past = reminder(now - HOUR, 1, 0, "Fay");
        messages(past, 0, "Old");

        ShowAllChatActivity upcoming = openList(false);
        assertEquals(app.getString(R.string.messages), upcoming.getTitle().toString());
        assertEquals(1, upcoming.recyclerView.getAdapter().getItemCount());
        View card = upcoming.recyclerView.getChildAt(0);
        assertEquals("Ann, Bob, Cid ... ", text(card, R.id.cardShowNames));
        assertEquals("Hi", text(card, R.id.cardFirstIfText));
        assertEquals("+ 1 more message(s)", text(card, R.id.cardPlusMoreMessage));
        // The sent stamp is hidden on upcoming cards and shown on the past card below.
        assertEquals(View.GONE, card.findViewById(R.id.cardSentStamp).getVisibility());

        ShowAllChatActivity old = openList(true);
        assertEquals(app.getString(R.string.past_messages), old.getTitle().toString());
        assertEquals(1, old.recyclerView.getAdapter().getItemCount());
        card = old.recyclerView.getChildAt(0);
        assertEquals("Fay", text(card, R.id.cardShowNames));
        assertEquals(View.VISIBLE, card.findViewById(R.id.cardSentStamp).getVisibility());
    }

    @Test
    public void aCardOpensItsReminderInTheEditor() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 0, "Ann");
        messages(id, 0, "Hi");
        // The flag is set first so that its reset by the card click is actually observed.
        prefs().edit().putBoolean("model_changed", true).apply();
        RecyclerView list = openList(false).recyclerView;

        list.getChildAt(0).findViewById(R.id.cardView).performClick();

        Intent editor = nextStarted();
        assertEquals(ShowChatGroupDetailActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(id, editor.getLongExtra("time_transfered", -1));
        assertFalse(prefs().getBoolean("model_changed", true));
    }

    @Test
    public void returningFromAReminderTheEditorDeletedReloadsTheListAndSettles() {
        long now = System.currentTimeMillis();
        messages(reminder(now + HOUR, 0, 0, "Ann"), 0, "Hi");
        messages(reminder(now + 2 * HOUR, 0, 0, "Bob"), 0, "Bye");
        // Without the extra, the list shows upcoming reminders, here two cards.
        ActivityController<ShowAllChatActivity> list = Robolectric.buildActivity(ShowAllChatActivity.class, new Intent(app, ShowAllChatActivity.class)).setup();
        idle();
        list.get().recyclerView.getChildAt(1).findViewById(R.id.cardView).performClick();
        // The list is paused as the editor comes to the front, as during real navigation.
        list.pause();
        ShowChatGroupDetailActivity editor = Robolectric.buildActivity(ShowChatGroupDetailActivity.class, nextStarted()).setup().get();
        idle();
        // Removing the card's only message and going back should leave one card once the list
        // reloads.
        editor.messageView.getChildAt(0).findViewById(R.id.mesBodyRemove).performClick();
        editor.onBackPressed();

        list.resume();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 20 main-looper tasks. A reload that keeps posting work then fails the
        // `isIdle` assertion instead of hanging the test.
        for (int task = 0; task < 20 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        assertEquals(1, list.get().recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void theListLoadsOnABackgroundThreadOnceTheScreenShows() throws Exception {
        messages(reminder(System.currentTimeMillis() - HOUR, 1, 0, "Fay"), 0, "Old");
        List<Runnable> loads = new ArrayList<>();
        // Queued tasks are collected instead of run. The first one is the list load, which is run
        // on a real thread and joined, and then `idle` delivers its result on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Intent intent = new Intent(app, ShowAllChatActivity.class).putExtra("is_outdate", true);
        ShowAllChatActivity old = Robolectric.buildActivity(ShowAllChatActivity.class, intent).setup().get();
        Thread worker = new Thread(loads.get(0));
        worker.start();
        worker.join();
        idle();

        assertEquals(app.getString(R.string.past_messages), old.getTitle().toString());
        assertEquals(1, old.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void deletingACardRemovesTheReminderWithItsNamesAndMessages() {
        long id = reminder(System.currentTimeMillis() + HOUR, 0, 0, "Ann", "Bob");
        messages(id, 0, "Hi", "There");
        RecyclerView list = openList(false).recyclerView;

        // Delete first asks for confirmation; only the positive answer removes anything.
        list.getChildAt(0).findViewById(R.id.cardDeleteBtn).performClick();
        assertEquals(app.getString(R.string.sure_you_want_to_delete), message(latestAlert()));
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, list.getAdapter().getItemCount());
        // The reminder, its two names and its two messages must all be gone, and the first
        // broadcast must announce the change.
        assertTrue(new TimeCrud().readAllAlarms().isEmpty());
        assertTrue(new NameCrud().readAllNames(id).isEmpty());
        assertTrue(new SendedCrud().readMessageWithTimeId(id).isEmpty());
        assertEquals(DATABASE_UPDATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
