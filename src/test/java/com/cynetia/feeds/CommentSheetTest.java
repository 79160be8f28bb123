/*
 * Drives the comment sheet opened from a Home feed card: it lists the note's comments, posts a new
 * one and reports one. openSheet is shared with CommentRulesTest; it waits for the feed's four
 * rows, clicks the comment icon of row 1 and looks the CommentDialog up by its class-name tag. The
 * test then posts text and checks the stored row and the cleared input. Finally it reports the
 * second comment with the first reason and checks the stored report, the snackbar and the list
 * after the wait.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.dialog.CommentDialog;
import com.cynetia.ui.dialog.MarkAsSpamDialogFragment;
import com.cynetia.ui.home.FragmentHome;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** F7: the comment sheet of a feed card. */
public class CommentSheetTest extends FeedTest {

    /** Opens the sheet from the comment icon of the feed's first note and returns its view. */
    static View openSheet(HomeScreen home) {
        RecyclerView feed = tab(home, 0, FragmentHome.class);
        await("notes", () -> count(feed) == 4);
        // Row 0 of the feed is the workshop strip, so row 1 is the first note.
        row(feed, 1).findViewById(R.id.llComment).performClick();
        idle(200);
        return ((CommentDialog) home.getSupportFragmentManager().findFragmentByTag(CommentDialog.class.getName())).getView();
    }

    @Test
    public void listsPostsAndReportsComments() {
        HomeScreen home = home();
        View sheet = openSheet(home);
        RecyclerView comments = sheet.findViewById(R.id.commentrecycler_view);
        await("comments", () -> count(comments) == 2);

        ((EditText) sheet.findViewById(R.id.commentedittext)).setText("Very helpful");
        sheet.findViewById(R.id.ivPost).performClick();
        await("posted", () -> count(comments) == 3);
        JsonArray stored = server.store().table("comments");
        assertEquals("Very helpful", stored.get(stored.size() - 1).getAsJsonObject().get("description").getAsString());
        assertEquals("", ((EditText) sheet.findViewById(R.id.commentedittext)).getText().toString());

        row(comments, 1).findViewById(R.id.markAsFlag).performClick();
        idle(200);
        MarkAsSpamDialogFragment report = (MarkAsSpamDialogFragment)
                home.getSupportFragmentManager().findFragmentByTag("fragment_mark_as_spam");
        ((ListView) report.getView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        report.getView().findViewById(R.id.proceed).performClick();
        await("reported", () -> server.store().table("reports").size() == 1);
        assertEquals("Sexual content", server.store().table("reports").get(0).getAsJsonObject().get("description").getAsString());
        assertEquals("Thank you. The comment has been reported.", snackbar(home));
        // After six seconds of main-looper time the reported comment's row is gone, so the list is
        // back to two rows.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(2, count(comments));
    }
}
