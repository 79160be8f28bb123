/*
 * Checks that each list's paging continues without repeats and stops after a short page. The tests
 * seed rows with increasing created days or sync dates, push each list past its first page, and
 * count distinct ids to show that the next page added new rows. scrollToEnd reaches the last row,
 * waits for the expected count and returns the bottom loader's visibility, which must be gone once
 * paging has ended.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.models.ActivityLog;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.adapter.AlertJournalAdapter;
import com.cynetia.ui.adapter.SnapActivityAdapter;
import com.cynetia.ui.conference.FragmentConference;
import com.cynetia.ui.home.FragmentHome;
import com.cynetia.ui.journal.FragmentJournal;
import com.cynetia.wl.WLDetailsScreen;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The paging cursors: the next page starts after the created time (or sync date) of the last row held. */
public class PagingTest extends FeedTest {

    private static String day(int i) {
        // For example, day(3) gives "2024-04-03 09:00:00", so a higher i is a later time.
        return String.format("2024-04-%02d 09:00:00", i);
    }

    private static int distinctIds(List<ActivityLog> logs) {
        Set<Integer> ids = new HashSet<>();
        // The set drops repeated ids, so a size equal to the row count means no page overlapped
        // the one before it.
        for (ActivityLog log : logs) ids.add(log.id);
        return ids.size();
    }

    /** Scrolls to the last row, waits for the next page, and returns the loader's visibility after. */
    private static int scrollToEnd(View tab, RecyclerView list, int expected) {
        row(list, count(list) - 1);
        await("next page", () -> count(list) == expected);
        return tab.findViewById(R.id.downLoader).getVisibility();
    }

    @Test
    public void homeNotesContinueAfterTheLastNoteAndStopAfterAShortPage() {
        // The 22 notes get ids 1001 to 1022 and one day each, from day 1 to day 22.
        for (int i = 1; i <= 22; i++) server.store().table("activities").add(note(1000 + i, "Old note " + i, day(i)));
        HomeScreen home = home();
        RecyclerView list = tab(home, 0, FragmentHome.class);
        await("first page", () -> count(list) >= 21);
        View tab = fragment(home, FragmentHome.class).getView();
        assertEquals(View.GONE, scrollToEnd(tab, list, 26));
        List<ActivityLog> data = ((SnapActivityAdapter) list.getAdapter()).getData();
        assertEquals(26, distinctIds(data));
        // Note 1001 has the earliest day, so the last row holds the oldest created time, and a
        // further page would have to start after it.
        assertEquals(1001, data.get(25).id);
        // Reaching the last row again after the short page must leave the loader gone and add no
        // rows.
        row(list, 25);
        idle(300);
        assertEquals(View.GONE, tab.findViewById(R.id.downLoader).getVisibility());
        assertEquals(26, count(list));
    }

    @Test
    public void workshopsContinueAfterTheLastWorkshop() {
        // Nine workshops, each a copy of row 203 with its own id and day.
        for (int i = 1; i <= 9; i++) server.store().table("activities").add(copy("activities", 203, "id", 2000 + i, "created", day(i)));
        HomeScreen home = home();
        RecyclerView list = tab(home, 1, FragmentConference.class);
        // pages of ten, the next asked for while the first is within 19 rows of the end
        await("both pages", () -> count(list) == 12);
        assertEquals(12, distinctIds(((SnapActivityAdapter) list.getAdapter()).getData()));
    }

    @Test
    public void journalRowsContinueAndTheLoaderGoes() {
        // Twenty-one journal rows fill the first page, and scrolling to the end brings the total
        // to 24.
        for (int i = 1; i <= 21; i++) server.store().table("journal").add(copy("journal", 302, "id", 3000 + i, "created", day(i)));
        HomeScreen home = home();
        RecyclerView list = tab(home, 2, FragmentJournal.class);
        await("first page", () -> count(list) >= 21);
        assertEquals(View.GONE, scrollToEnd(fragment(home, FragmentJournal.class).getView(), list, 24));
        assertEquals(24, distinctIds(((AlertJournalAdapter) list.getAdapter()).getLogData()));
    }

    @Test
    public void commentsContinueAfterTheLastSyncDate() {
        for (int i = 1; i <= 10; i++) {
            server.store().table("comments").add(copy("comments", 1, "id", 100 + i, "description", "Comment " + i,
                    "sync_date", String.format("2024-05-11 09:00:%02d.0000%02d", i, i)));
        }
        WLDetailsScreen details = openNote(home());
        RecyclerView list = details.findViewById(R.id.mCommentListView);
        assertEquals(10, count(list));
        NestedScrollView scroll = details.findViewById(R.id.mScrollView);
        // Scrolling the outer NestedScrollView to its content's height, not the RecyclerView, is
        // what brings the second page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        await("second page", () -> count(list) == 12);
        // The latest sync date comes first, and the comment that was already stored ends the
        // second page at index 11.
        assertEquals("Comment 10", details.commentDataList().get(0).description);
        assertEquals("Very clear notes, thank you!", details.commentDataList().get(11).description);
    }
}
