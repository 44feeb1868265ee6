/*
 * Tests TimeCrud's window and past/upcoming queries on reminders made by the harness, asserting
 * both which reminders come back and in what order.
 */
package com.evdetec.whatsappsendreminder;

import com.evdetec.whatsappsendreminder.crud.TimeCrud;
import com.evdetec.whatsappsendreminder.models.TimeModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/**
 * The reminder queries that the alarm and the two lists rest on.
 */
public class TimeCrudTest extends AppHarness {

    /**
     * A set makes a single id print as "[id]" for the string compare.
     */
    private static Set<Long> ids(ArrayList<TimeModel> models) {
        Set<Long> ids = new HashSet<>();
        for (TimeModel model : models) {
            ids.add(model.getId());
        }
        return ids;
    }

    @Test
    public void windowLeavesOutBothBoundsAndSentReminders() {
        reminder(100, 0, 0);
        long inside = reminder(150, 0, 0);
        reminder(160, 1, 0);
        reminder(200, 0, 0);
        long later = reminder(199, 0, 0);

        // Expects 150 then 199 though 199 was made last, so results sort by time; both bounds and
        // the 160 reminder with second argument 1 drop out.
        ArrayList<TimeModel> found = new TimeCrud().readAllAlarms(100, 200);
        assertEquals(2, found.size());
        assertEquals(inside, found.get(0).getId());
        assertEquals(later, found.get(1).getId());
    }

    @Test
    public void pastAndUpcomingSplitEveryReminderOnce() {
        long before = reminder(999, 1, 0);
        long now = reminder(1000, 0, 0);
        long after = reminder(1001, 0, 1);

        // 999 is past and 1000 is upcoming, so the instant itself counts as upcoming.
        ArrayList<TimeModel> past = new TimeCrud().readOutdateAlarms(1000);
        ArrayList<TimeModel> upcoming = new TimeCrud().readUpdateAlarms(1000);
        assertEquals(ids(past).toString(), "[" + before + "]");
        assertEquals(2, upcoming.size());
        assertEquals(now, upcoming.get(0).getId());
        assertEquals(after, upcoming.get(1).getId());
    }
}
