/*
 * Checks the Journal tab at index 2. Row 0 nests a featured list, followed by two entries: one
 * with one attachment and a list of links, and one with both lists hidden. Clicking the entry's
 * link and the featured item each start one activity whose data string is the target address, read
 * through Robolectric's shadow of the home activity.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.journal.FragmentJournal;

import org.junit.Test;

/** F3: the Journal tab. */
public class JournalTabTest extends FeedTest {

    @Test
    public void showsTheFeaturedGridThenTheJournalRows() {
        HomeScreen home = home();
        RecyclerView list = tab(home, 2, FragmentJournal.class);
        await("featured and rows", () -> count(list) == 3);
        // The nested featured list uses the same view id as the outer list, so it is looked up
        // inside row 0's view.
        RecyclerView featured = row(list, 0).findViewById(R.id.mRecyclerView);
        assertEquals(1, count(featured));
        assertEquals("Conference on learning systems", text(row(featured, 0), R.id.tvTitle));

        View call = row(list, 1);
        assertEquals("Call for papers: Health informatics", text(call, R.id.tvTitle));
        RecyclerView media = call.findViewById(R.id.mAttachments);
        assertEquals(1, count(media));
        RecyclerView links = call.findViewById(R.id.mUrlsView);
        assertEquals("Journal site", text(row(links, 0), R.id.tvUrlTitle));
        row(links, 0).performClick();
        Intent open = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals("https://example.org/journal", open.getDataString());

        View survey = row(list, 2);
        assertEquals(View.GONE, survey.findViewById(R.id.mAttachments).getVisibility());
        assertEquals(View.GONE, survey.findViewById(R.id.mUrlsView).getVisibility());

        row(featured, 0).performClick();
        assertEquals("https://example.org/conference", org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getDataString());
        // The queue of started activities is empty afterwards, so the two clicks started one
        // activity each and nothing more.
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }
}
