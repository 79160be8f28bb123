/*
 * Shared setup and helpers for the workshop tests: permissions granted before each test,
 * navigation that drives the real screens as a user does, and direct edits of the test server's
 * store. details chains signIn, seeAll and tap. session and registered write to the store, so an
 * already open library must be refreshed before the change shows. FREE, PAID and PAST are ids in
 * the store's activities table.
 */
package com.cynetia.workshops;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.AppTest;
import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.workshop.WorkShopDetailScreen;
import com.cynetia.workshop.WorkShopLibrary;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Base of the workshop tests: the user has granted the storage, camera and audio permissions. */
abstract class WorkshopTest extends AppTest {
    static final int FREE = 201, PAID = 202, PAST = 203;

    @Before
    public void grantPermissions() {
        // Robolectric grants these to the app before every test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Home's workshop strip -> its trailing "see all" row -> the WorkShopLibrary it opens. */
    WorkShopLibrary seeAll(HomeScreen home) {
        RecyclerView feed = home.findViewById(R.id.mRecyclerView);
        // Waits until the feed's first row is bound and holds the horizontal strip;
        // findViewHolderForAdapterPosition gives null for rows not yet laid out.
        await("the workshop strip", () -> feed.findViewHolderForAdapterPosition(0) != null
                && feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view_h) != null);
        RecyclerView strip = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view_h);
        // The strip's last item is the see-all row, and it must be scrolled into view and laid out
        // before its view holder exists.
        int last = strip.getAdapter().getItemCount() - 1;
        strip.scrollToPosition(last);
        idle(100);
        strip.findViewHolderForAdapterPosition(last).itemView.performClick();
        // nextStarted takes the intent the click fired and start launches it; the wait then lasts
        // until the list has at least one workshop.
        WorkShopLibrary library = start(WorkShopLibrary.class, nextStarted(home, WorkShopLibrary.class));
        RecyclerView list = library.findViewById(R.id.mRecyclerView);
        await("the workshops", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return library;
    }

    /** Pulls the library down to refresh it (its swipe layout's refresh listener). */
    static void refresh(WorkShopLibrary library) throws Exception {
        // SwipeRefreshLayout gives no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh is called as a pull would.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(library.findViewById(R.id.mSwipeLayout))).onRefresh();
        // the spinner stops when the reply has filled the list
        await("the refreshed list", () -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) library.findViewById(R.id.mSwipeLayout)).isRefreshing());
    }

    /** Taps the library row of the workshop titled so and opens the details screen it starts. */
    WorkShopDetailScreen tap(WorkShopLibrary library, String title) {
        RecyclerView list = library.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is scrolled to and given 50 ms to bind, since off-screen positions have no
            // view holder to read.
            list.scrollToPosition(i);
            idle(50);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString())) {
                try {
                    Thread.sleep(1000); // the library ignores taps within a second of the last one
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                row.performClick();
                WorkShopDetailScreen screen = start(WorkShopDetailScreen.class, nextStarted(library, WorkShopDetailScreen.class));
                idle(300);
                return screen;
            }
        }
        // Reaching the end of the list with no exact title match fails the test.
        throw new AssertionError("no workshop titled " + title);
    }

    /** Signs in and opens the workshop's details as a user does: home, "see all", the row. */
    WorkShopDetailScreen details(String email, String password, int activityId) {
        HomeScreen home = signIn(email, password);
        return tap(seeAll(home), activity(activityId).get("title").getAsString());
    }

    WorkShopDetailScreen studentDetails(int activityId) {
        return details("student@example.test", "Student@123", activityId);
    }

    JsonObject activity(int id) {
        return server.store().find("activities", "id", id);
    }

    /** Gives the workshop one session starting the given minutes from now (negative: past). */
    void session(int activityId, long startInMinutes, int minutesLong, int sourceStream, String meetingId) {
        long start = System.currentTimeMillis() + startInMinutes * 60_000L;
        JsonObject s = new JsonObject();
        s.addProperty("id", 90);
        s.addProperty("date", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(start));
        s.addProperty("start_time", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(start));
        s.addProperty("end_time", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(start + minutesLong * 60_000L));
        s.addProperty("course_description", "Session");
        s.addProperty("session_name", "Live");
        s.addProperty("zoom_pwd", "pw1");
        s.addProperty("meeting_id", meetingId);
        s.addProperty("source_stream", sourceStream);
        JsonArray times = new JsonArray();
        times.add(s);
        // The datetimes array is replaced rather than appended to, so the workshop keeps exactly
        // one session, with id 90.
        activity(activityId).getAsJsonObject("workshops").add("datetimes", times);
    }

    void registered(int userId, int activityId) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", userId);
        r.addProperty("activity_id", activityId);
        // Each call adds a row, even for a pair that is already registered.
        r.addProperty("created", "2024-01-01 09:00:00");
        server.store().table("registrations").add(r);
    }

    boolean isRegistered(int userId, int activityId) {
        for (com.google.gson.JsonElement e : server.store().table("registrations")) {
            JsonObject r = e.getAsJsonObject();
            // A row lacking either field makes get return null and this line throw.
            if (r.get("user_id").getAsInt() == userId && r.get("activity_id").getAsInt() == activityId) return true;
        }
        return false;
    }

    static boolean shown(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The text of the snackbar the screen shows (ShowDialog), or null. */
    static String snackbar(android.app.Activity activity) {
        // The 100 ms idle lets a snackbar posted just before appear; it is found by the Material
        // snackbar text id.
        idle(100);
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static Intent started(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
