/*
 * Tests the Home tab: the first row holds a horizontal strip of workshops and the rows after it
 * are notes. A refresh picks up a note added on the server, and clicking a note starts
 * WLDetailsScreen and records a view. The second test rebuilds the activity through a Robolectric
 * ActivityController. Using the fragment's HomeViewModel, it waits for fresh notes and workshops
 * replies, then checks that the list still has four rows rather than repeated ones.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.models.ActivityLog;
import com.cynetia.models.ActivityLogResult;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.adapter.SnapActivityAdapter;
import com.cynetia.ui.home.FragmentHome;
import com.cynetia.ui.home.HomeViewModel;
import com.cynetia.wl.WLDetailsScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** F1: the Home tab. */
public class HomeTabTest extends FeedTest {

    @Test
    public void listsTheWorkshopStripThenTheNotesRefreshesAndOpensANote() {
        HomeScreen home = home();
        RecyclerView list = tab(home, 0, FragmentHome.class);
        // Four rows: the strip followed by three notes, the last of them note 103.
        await("strip and notes", () -> count(list) == 4);
        SnapActivityAdapter adapter = (SnapActivityAdapter) list.getAdapter();
        RecyclerView strip = row(list, 0).findViewById(R.id.recycler_view_h);
        assertEquals(4, count(strip)); // three workshops and "see all"
        assertEquals("Free workshop: Intro to ML", text(strip.getChildAt(0), R.id.tvTitle));
        assertEquals("Notes on neural networks", text(row(list, 1), R.id.tvTitle));
        assertEquals(103, adapter.getData().get(3).id);

        // note() copies note 103 with a new id, title and creation time and no media, so the
        // refresh has one more note to list.
        server.store().table("activities").add(note(104, "Fresh notes", "2024-06-01 09:00:00"));
        fragment(home, FragmentHome.class).onRefresh();
        await("refreshed list", () -> count(list) == 5);
        // Position 0 still holds the row with activity_type 18, and the new note comes straight
        // after it.
        assertEquals(18, adapter.getData().get(0).activity_type);
        assertEquals("Fresh notes", adapter.getData().get(1).title);

        // With the new note at position 1, position 2 now holds note 101.
        row(list, 2).performClick();
        Intent details = nextStarted(home, WLDetailsScreen.class);
        assertEquals(101, ((ActivityLog) details.getParcelableExtra("activity_log")).id);
        await("view marked", () -> server.store().table("views").size() == 1);
        assertEquals(101, server.store().table("views").get(0).getAsJsonObject().get("log_id").getAsInt());
    }

    @Test
    public void listsEachRowOnceWhenTheScreenIsRecreated() {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class, signInIntent("student@example.test", "Student@123")).setup();
        RecyclerView list = tab(controller.get(), 0, FragmentHome.class);
        await("strip and notes", () -> count(list) == 4);
        // Keeping the model and its current values lets the wait below tell new replies apart from
        // the ones already shown before recreation.
        HomeViewModel model = new ViewModelProvider(fragment(controller.get(), FragmentHome.class)).get(HomeViewModel.class);
        ActivityLogResult notes = model.getWlLogs().getValue(), workshops = model.getWsLogs().getValue();

        controller.recreate(); // e.g. the screen turned
        RecyclerView again = tab(controller.get(), 0, FragmentHome.class);
        await("fresh replies", () -> model.getWlLogs().getValue() != notes && model.getWsLogs().getValue() != workshops);
        idle(300);
        assertEquals(4, count(again));
    }
}
