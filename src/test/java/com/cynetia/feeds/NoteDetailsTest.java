/*
 * Covers note details end to end, first for the student and then for the note's owner. The first
 * test likes and unlikes, posts a plain comment and waits for the push record. It then attaches a
 * scanned JPEG by feeding a result back from ScanActivity and checks that the stored media link
 * serves the same bytes. Next it reports a comment, and, signed in as the educator, it waits for
 * the picture in the comment list. The second test, as the educator, switches attachments,
 * notifications and comments through the settings sheet and checks the note's stored fields and
 * the details screen.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.media.Devices;
import com.cynetia.scanlibrary.ScanActivity;
import com.cynetia.ui.dialog.MarkAsSpamDialogFragment;
import com.cynetia.wl.WLDetailsScreen;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** F6: note details. */
public class NoteDetailsTest extends FeedTest {

    private JsonObject lastComment() {
        // The newest comment is the last row of the server's comments table.
        JsonArray all = server.store().table("comments");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void showsMediaLikesCommentsPostsAndReports() throws Exception {
        WLDetailsScreen details = openNote(home());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivThumb1).getVisibility());
        RecyclerView comments = details.findViewById(R.id.mCommentListView);

        click(details, R.id.ivClap);
        // The count reads 2 right after the click, before the server has stored the like.
        assertEquals("2", text(details, R.id.tvClap));
        await("liked", () -> server.store().table("likes").size() == 2);
        // As in LikeTest, the icon becoming clickable again is taken as the sign the like's reply
        // was handled before the unlike click.
        await("clap enabled", () -> details.findViewById(R.id.ivClap).isClickable());
        click(details, R.id.ivClap);
        await("unliked", () -> server.store().table("likes").size() == 1);
        assertEquals("1", text(details, R.id.tvClap));

        type(details, R.id.commentedittext, "Thanks for the notes");
        click(details, R.id.ivPost);
        await("comment listed", () -> count(comments) == 3);
        assertEquals("Thanks for the notes", lastComment().get("description").getAsString());
        // The pushes table is searched as JSON text, so any push row containing "via":"comment"
        // satisfies the wait.
        await("owner notified", () -> server.store().table("pushes").toString().contains("\"via\":\"comment\""));

        File photo = File.createTempFile("scan", ".jpg");
        byte[] picture = Devices.jpeg(64, 48, 0xff3070c0);
        // The written bytes are kept so the file the server serves later can be compared byte for
        // byte.
        Files.write(photo.toPath(), picture);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivGallery).getVisibility());
        click(details, R.id.ivGallery);
        Intent scan = nextStarted(details, ScanActivity.class);
        // The scan screen is never run; its result is handed back directly, with a JPEG type and
        // the file's URI in scannedResult.
        shadowOf(details).receiveResult(scan, Activity.RESULT_OK,
                new Intent().setType("image/jpeg").putExtra("scannedResult", Uri.fromFile(photo)));
        type(details, R.id.commentedittext, "My page");
        click(details, R.id.ivPost);
        await("comment with attachment", () -> count(comments) == 4);
        assertEquals(1, lastComment().getAsJsonArray("medias").size());
        String link = lastComment().getAsJsonArray("medias").get(0).getAsJsonObject().get("media").getAsString();
        // The message argument shows the link itself if it does not point into the server's
        // storage path.
        assertTrue(link, link.startsWith(server.baseUrl() + "storage/"));
        try (InputStream served = new URL(link).openStream()) {
            assertArrayEquals(picture, served.readAllBytes());
        }

        row(comments, 2).findViewById(R.id.markAsFlag).performClick();
        idle(200);
        MarkAsSpamDialogFragment report = (MarkAsSpamDialogFragment)
                details.getSupportFragmentManager().findFragmentByTag("fragment_mark_as_spam");
        ListView reasons = report.getView().findViewById(android.R.id.list);
        // Position 7 picks the eighth reason; only the comment id of the stored report is checked
        // below.
        reasons.performItemClick(null, 7, 7);
        report.getView().findViewById(R.id.proceed).performClick();
        await("reported", () -> server.store().table("reports").size() == 1);
        assertEquals(2, server.store().table("reports").get(0).getAsJsonObject().get("comment_id").getAsInt());
        assertEquals("Thank you. The comment has been reported.", snackbar(details));
        idle(100);
        assertEquals(4, count(comments)); // removed once the message is gone
        // The reported row stays listed while the message shows and is removed after six seconds
        // of looper time, leaving three rows and a count of 3.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(3, count(comments));
        assertEquals("3", text(details, R.id.tvComment));

        // The note's owner opens it: the comment list shows the picture (the only comment with one).
        RecyclerView others = openNote(signIn("educator@example.test", "Educator@123")).findViewById(R.id.mCommentListView);
        // The owner's list is searched for a row whose attachment grid's first thumbnail holds a
        // BitmapDrawable, which is true once the image has loaded.
        await("the picture", () -> {
            for (int i = 0; i < count(others); i++) {
                RecyclerView grid = row(others, i).findViewById(R.id.attachlist);
                if (grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.ivThumb)).getDrawable() instanceof BitmapDrawable) return true;
            }
            return false;
        });
    }

    @Test
    public void theOwnerChangesTheCommentSettings() {
        WLDetailsScreen details = openNote(signIn("educator@example.test", "Educator@123"));
        // The returned object is the server store's own row, so the waits below see its fields
        // change without another lookup.
        JsonObject note = server.store().find("activities", "id", 101);
        assertEquals("Comment Settings", text(details, R.id.tvBottomComment));
        click(details, R.id.ivCommentToggle);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ImageView attachments = sheet.findViewById(R.id.iv_instructor_comment);
        assertEquals(R.drawable.button_active, shadowOf(attachments.getDrawable()).getCreatedFromResId());

        attachments.performClick();
        // The wait needs both the stored comment_status of 1 and the button clickable again before
        // the icon's drawable is read.
        await("attachments off", () -> note.get("comment_status").getAsInt() == 1 && attachments.isClickable());
        assertEquals(R.drawable.button_inactive, shadowOf(attachments.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, details.findViewById(R.id.ivGallery).getVisibility());

        ImageView mute = sheet.findViewById(R.id.iv_notifaction);
        mute.performClick();
        await("muted", () -> note.get("notification_status").getAsInt() == 0 && mute.isClickable());
        // Muting leaves comment_status at 1, so changing one setting does not reset the other.
        assertEquals(1, note.get("comment_status").getAsInt());
        assertEquals(R.drawable.button_active, shadowOf(mute.getDrawable()).getCreatedFromResId());

        sheet.findViewById(R.id.ivCommentToggle).performClick();
        await("comments off", () -> note.get("comment_status").getAsInt() == 0);
        await("the settings shown", () -> sheet.findViewById(R.id.llAttachment).getVisibility() == View.GONE);
        assertEquals(View.GONE, sheet.findViewById(R.id.llAttachment).getVisibility());
        assertFalse(details.findViewById(R.id.commentedittext).isEnabled());
    }
}
