/*
 * Checks that the Alerts tab, the fifth tab (index 4), lists an entry placed in the server's
 * "journal" table and shows its title and description in the first row. The test stores one entry
 * with an empty media array, signs in, selects the tab, waits for exactly one row and reads both
 * text views.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;


import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.alerts.FragmentAlerts;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** F5: the Alerts tab. */
public class AlertsTabTest extends FeedTest {

    @Test
    public void listsTheAlertsAndNotTheJournal() {
        JsonObject alert = new JsonObject();
        alert.addProperty("id", 401);
        alert.addProperty("user_id", 6);
        alert.addProperty("type", 1);
        alert.addProperty("title", "Library closed on Friday");
        alert.addProperty("description", "The reading room reopens on Monday.");
        alert.addProperty("created", "2024-05-11 09:00:00");
        alert.add("log_medias", new JsonArray());
        server.store().table("journal").add(alert);

        HomeScreen home = home();
        RecyclerView list = tab(home, 4, FragmentAlerts.class);
        // count() returns 0 while the list has no adapter, so the wait covers both the adapter
        // being set and the reply being loaded.
        await("alerts", () -> count(list) == 1);
        assertEquals("Library closed on Friday", text(row(list, 0), R.id.tvTitle));
        assertEquals("The reading room reopens on Monday.", text(row(list, 0), R.id.tvDescription));
    }
}
