/*
 * Checks the Conferences tab at index 1. Three workshops are listed in order, and the second shows
 * its price. Clicking that row starts WorkShopDetailScreen with activity log 202 and records one
 * row in the server's views table.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.models.ActivityLog;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.conference.FragmentConference;
import com.cynetia.workshop.WorkShopDetailScreen;

import org.junit.Test;

/** F2: the Conferences tab. */
public class ConferenceTabTest extends FeedTest {

    @Test
    public void listsTheWorkshopsAndOpensOne() {
        HomeScreen home = home();
        RecyclerView list = tab(home, 1, FragmentConference.class);
        await("workshops", () -> count(list) == 3);
        assertEquals("Free workshop: Intro to ML", text(row(list, 0), R.id.tvTitle));
        assertEquals("₹499", text(row(list, 1), R.id.tvAmount));
        assertEquals("Past workshop: Data cleaning", text(row(list, 2), R.id.tvTitle));

        row(list, 1).performClick();
        // The details screen is never started here; the intent's activity_log parcel is enough to
        // tell which workshop was chosen.
        Intent details = nextStarted(home, WorkShopDetailScreen.class);
        assertEquals(202, ((ActivityLog) details.getParcelableExtra("activity_log")).id);
        await("view marked", () -> server.store().table("views").size() == 1);
    }
}
