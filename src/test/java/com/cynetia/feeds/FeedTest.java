package com.cynetia.feeds;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.AppTest;
import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.home.FragmentHome;
import com.cynetia.wl.WLDetailsScreen;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Helpers of the feed tests: the student signed in, a tab's list, waiting for the server's replies. */
abstract class FeedTest extends AppTest {
    HomeScreen home() {
        return signIn("student@example.test", "Student@123");
    }

    /** Selects the tab and returns its fragment's list once the tab's fragment is created. */
    static RecyclerView tab(HomeScreen home, int index, Class<? extends Fragment> type) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(index).select();
        idle(300);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.mRecyclerView);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static <T extends Fragment> T fragment(HomeScreen home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Opens the feed's first note (101, by the educator, comments with one attachment allowed) once its comments show. */
    WLDetailsScreen openNote(HomeScreen home) {
        RecyclerView feed = tab(home, 0, FragmentHome.class);
        await("notes", () -> count(feed) == 4);
        row(feed, 1).performClick();
        WLDetailsScreen details = start(WLDetailsScreen.class, nextStarted(home, WLDetailsScreen.class));
        await("comments", () -> count(details.findViewById(R.id.mCommentListView)) > 0);
        return details;
    }

    /** The text of the snackbar the activity shows (BaseActivity.showError), after waiting for it. */
    static String snackbar(Activity activity) {
        await("message", () -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The laid-out row view at the adapter position (scrolled into view). */
    static View row(RecyclerView list, int position) {
        idle(50);
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) return shown.itemView;
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1072, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1072);
        idle(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " not laid out");
        return holder.itemView;
    }

    /** A copy of the server's row of the table with the given id, changed by the name/value pairs. */
    JsonObject copy(String table, int id, Object... changes) {
        JsonObject o = server.store().find(table, "id", id).deepCopy();
        for (int i = 0; i < changes.length; i += 2) o.add((String) changes[i], new Gson().toJsonTree(changes[i + 1]));
        return o;
    }

    /** A note without media, by the educator. */
    JsonObject note(int id, String title, String created) {
        return copy("activities", 103, "id", id, "title", title, "created", created, "LogMedia", new JsonArray());
    }
}
