/*
 * Exercises the comment-blocking and blank-text rules on the note details screen and on the
 * comment sheet. blockStudent sets comment_block on user 2 in the server store, so the next post
 * is refused. The tests then check three things: the block message replaces the input area, the
 * comments table keeps its two seeded rows, and whitespace-only text never reaches the server or
 * either list. The sheet is opened through CommentSheetTest.openSheet, which goes through the Home
 * tab.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.wl.WLDetailsScreen;

import org.junit.Test;

/** Comments: a blocked author gets code 132 and loses the comment box; blank text is not sent. */
public class CommentRulesTest extends FeedTest {

    /**
     * The exact text that both the details screen and the sheet are expected to show in
     * blockTextView.
     */
    private static final String BLOCKED = "You have been blocked from commenting.";

    private void blockStudent() {
        // Only the server's stored user row is changed; nothing on the device is set directly.
        server.store().find("users", "id", 2).addProperty("comment_block", 1);
    }

    @Test
    public void aBlockedPostHidesTheBoxOnTheDetailsAndLaterOnTheSheet() {
        blockStudent();
        HomeScreen home = home();
        WLDetailsScreen details = openNote(home);
        type(details, R.id.commentedittext, "Hello");
        click(details, R.id.ivPost);
        await("block shown", () -> details.findViewById(R.id.blockTextView).getVisibility() == View.VISIBLE);
        idle(100);
        assertEquals(BLOCKED, text(details, R.id.blockTextView));
        assertEquals(View.GONE, details.findViewById(R.id.footer_shadow).getVisibility());
        // Two is the seeded count, so the refused post added no row.
        assertEquals(2, server.store().table("comments").size());

        // The block carries over: a sheet opened afterwards already hides its footer and shows the
        // message, with no further post.
        View sheet = CommentSheetTest.openSheet(home);
        assertEquals(View.GONE, sheet.findViewById(R.id.footerLay).getVisibility());
        assertEquals(BLOCKED, text(sheet, R.id.blockTextView));
    }

    @Test
    public void aBlockedPostOnTheSheetHidesItsBox() {
        HomeScreen home = home();
        View sheet = CommentSheetTest.openSheet(home);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.footerLay).getVisibility());
        // Blocking only after the sheet is open keeps the footer visible until the refused post
        // comes back.
        blockStudent();
        ((EditText) sheet.findViewById(R.id.commentedittext)).setText("Hello");
        sheet.findViewById(R.id.ivPost).performClick();
        await("block shown", () -> sheet.findViewById(R.id.blockTextView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sheet.findViewById(R.id.footerLay).getVisibility());
        assertEquals(BLOCKED, text(sheet, R.id.blockTextView));
        assertTrue(userInfo().isUserCommentBlock());
    }

    @Test
    public void blankCommentsAreNotSent() {
        HomeScreen home = home();
        WLDetailsScreen details = openNote(home);
        type(details, R.id.commentedittext, "   ");
        click(details, R.id.ivPost);
        View sheet = CommentSheetTest.openSheet(home);
        await("the sheet's comments", () -> count((RecyclerView) sheet.findViewById(R.id.commentrecycler_view)) == 2);
        ((EditText) sheet.findViewById(R.id.commentedittext)).setText("  \n ");
        sheet.findViewById(R.id.ivPost).performClick();
        idle(500);
        assertEquals(2, server.store().table("comments").size());
        assertEquals(2, count((RecyclerView) details.findViewById(R.id.mCommentListView)));
        assertEquals(2, count((RecyclerView) sheet.findViewById(R.id.commentrecycler_view)));
    }
}
