/*
 * Drives the note page viewer from the home feed through to the viewer itself. openSecondPage
 * seeds a note with two pages in the fake server's activities table, opens it from the feed and
 * its details screen, taps the second thumbnail and returns the intent that starts the viewer. One
 * test checks the pager, seek bar, tag tooltip, video button and double-tap zoom. The other checks
 * that recreating the viewer keeps both pages and the page that was open.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynetia.R;
import com.cynetia.player.PlayerActivity;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.home.FragmentHome;
import com.cynetia.wl.SnapNotePreview;
import com.cynetia.wl.WLDetailsScreen;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** F8: the page viewer of a note. */
public class NotePagesTest extends FeedTest {

    /**
     * Reads the horizontal scale from the image matrix. Dividing a later reading by an earlier one
     * gives the zoom factor, whatever scale the page was fitted at.
     */
    static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Each pair is an offset in milliseconds from t and an action: two taps at 0 and 100 ms,
        // each lifted 20 ms after it goes down.
        int[][] events = {{0, MotionEvent.ACTION_DOWN}, {20, MotionEvent.ACTION_UP}, {100, MotionEvent.ACTION_DOWN}, {120, MotionEvent.ACTION_UP}};
        for (int[] e : events) {
            // Integer division maps offsets 0 and 20 to a down time of t, and offsets 100 and 120
            // to t + 100. Each up therefore shares its own tap's down time, and both taps land at
            // the same point (50, 50), 100 ms apart.
            view.dispatchTouchEvent(MotionEvent.obtain(t + (e[0] / 100) * 100, t + e[0], e[1], 50, 50, 0));
        }
    }

    /**
     * Adds note 104 with two pages, note 101's first (tagged "intro", its other pages linked), then one
     * tagged "gradient descent", opens it from the feed and taps its second page: the viewer's intent.
     */
    private Intent openSecondPage() {
        JsonObject first = copy("activities", 101).getAsJsonArray("LogMedia").get(0).getAsJsonObject();
        // The second page is a deep copy of the first, so changing its id and tag leaves the first
        // page's JSON as it was.
        JsonObject second = first.deepCopy();
        second.addProperty("id", 1102);
        second.addProperty("tag", "gradient descent");
        // Without NotesMedias the second page has no linked pages. Only the first page then shows
        // the video button, as pagesSeekBarTagsAndZoom asserts.
        second.remove("NotesMedias");
        JsonArray pages = new JsonArray();
        pages.add(first);
        pages.add(second);
        // Note 104 copies note 101 but takes its own id, a created time and the two-page LogMedia
        // array.
        server.store().table("activities").add(copy("activities", 101, "id", 104, "created", "2024-06-01 09:00:00", "LogMedia", pages));

        HomeScreen home = home();
        RecyclerView feed = tab(home, 0, FragmentHome.class);
        // The feed is taken to be ready once it holds five rows; row 1 is the one opened.
        await("notes", () -> count(feed) == 5);
        row(feed, 1).performClick();
        WLDetailsScreen details = start(WLDetailsScreen.class, nextStarted(home, WLDetailsScreen.class));
        // Tapping the second thumbnail starts the viewer at index 1, which both tests assert.
        click(details, R.id.ivThumb2);
        return nextStarted(details, SnapNotePreview.class);
    }

    @Test
    public void pagesSeekBarTagsAndZoom() {
        SnapNotePreview viewer = start(SnapNotePreview.class, openSecondPage());
        ViewPager pager = viewer.findViewById(R.id.pager);
        SeekBar seek = viewer.findViewById(R.id.mSeekBar);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", text(viewer, R.id.tvTotalPages));
        // With two pages the seek bar runs from 0 to 1, and its progress follows the current page
        // index.
        assertEquals(1, seek.getMax());
        assertEquals(1, seek.getProgress());
        assertEquals(View.GONE, viewer.findViewById(R.id.ivVideo).getVisibility());

        click(viewer, R.id.ivTag);
        PopupWindow tooltip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals("gradient descent", text(tooltip.getContentView(), R.id.tvTags));
        tooltip.dismiss();

        // Calls the listener directly with fromUser true, as a drag to the first page would.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 0, true);
        idle(100);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivVideo).getVisibility());
        // The first page has linked pages, so its video button opens the player with the linked
        // file's path.
        click(viewer, R.id.ivVideo);
        assertTrue(nextStarted(viewer, PlayerActivity.class).getStringExtra("path").endsWith("nn_page2.png"));

        PhotoView photo = pager.getChildAt(0).findViewById(R.id.preview);
        // The image loads asynchronously, and a matrix read before that would not show the fitted
        // scale.
        await("page image", () -> photo.getDrawable() != null);
        float fitted = scale(photo);
        doubleTap(photo);
        assertEquals(3f, scale(photo) / fitted, 0.01f); // the viewer's medium zoom
    }

    @Test
    public void pagesStayWhenTheViewerIsRecreated() {
        ActivityController<SnapNotePreview> viewer = Robolectric.buildActivity(SnapNotePreview.class, openSecondPage()).setup();
        viewer.recreate(); // e.g. the screen turned
        // Recreation must keep the pages; the assertion message reports the case where the viewer
        // finishes instead.
        assertFalse("the viewer closed", viewer.get().isFinishing());
        ViewPager pager = viewer.get().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
