/*
 * Checks the Connect tab at index 3 and the educator details screen it opens. The list shows two
 * educators with their follower counts. Following and then unfollowing from the details changes
 * four things: the server's follows table, the count on the details, the button label, and the
 * first list row.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;


import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.connect.EducatorDetailsScreen;
import com.cynetia.ui.connect.FragmentConnect;

import org.junit.Test;

/** F4: the Connect tab and an educator's details. */
public class ConnectTabTest extends FeedTest {

    @Test
    public void listsEducatorsAndFollowsAndUnfollowsFromTheDetails() {
        HomeScreen home = home();
        RecyclerView list = tab(home, 3, FragmentConnect.class);
        await("educators", () -> count(list) == 2);
        assertEquals("Dr. Meera Educator", text(row(list, 0), R.id.tvName));
        assertEquals("0 Followers", text(row(list, 0), R.id.tvFollowers));
        assertEquals("1 Followers", text(row(list, 1), R.id.tvFollowers));

        row(list, 0).performClick();
        EducatorDetailsScreen details = start(EducatorDetailsScreen.class, nextStarted(home, EducatorDetailsScreen.class));
        assertEquals("Senior Lecturer", text(details, R.id.tvDesignation));
        assertEquals("Statistics", text(details, R.id.tvResearchAreas));
        assertEquals("Follow", text(details, R.id.tvFollow));

        click(details, R.id.tvFollow);
        // The follows table starts with one row, so two means the new follow was stored; it drops
        // back to one after the unfollow.
        await("followed", () -> server.store().table("follows").size() == 2);
        await("count shown", () -> text(details, R.id.tvFollowers).equals("1 Followers"));
        assertEquals("Unfollow", text(details, R.id.tvFollow));
        // The list row behind the details screen shows the new count too, so the change reaches
        // the Connect list as well as the details.
        assertEquals("1 Followers", text(row(list, 0), R.id.tvFollowers));

        click(details, R.id.tvFollow);
        await("unfollowed", () -> text(details, R.id.tvFollowers).equals("0 Followers"));
        assertEquals(1, server.store().table("follows").size());
        assertEquals("Follow", text(details, R.id.tvFollow));
        assertEquals("0 Followers", text(row(list, 0), R.id.tvFollowers));
    }
}
