/*
 * Shows a scrollable list of workshop activity entries fetched page by page from the server, with
 * pull-to-refresh, load-more on scroll, and a detail screen opened per item. setGui builds the
 * adapter over the shared data list, and reloadWorkshops then issues the first fetch, so setGui
 * must run first. getWorkshops appends to data for each load-more call and replaces it on a fresh
 * load, and its callback pushes data to the adapter and toggles the empty screen. Results from the
 * detail screen remove or replace the entry at the returned position.
 */
package com.cynetia.workshop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.customviews.SnapSwipeRefreshLayout;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.models.ActivityLog;
import com.cynetia.models.Tags;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.networkoperations.NetworkRequest;
import com.cynetia.recyclerviewutils.EndlessRecyclerViewScrollListener;
import com.cynetia.recyclerviewutils.VerticalSpacesItemDecoration;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.adapter.SnapActivityAdapter;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.ActivityLogParsing;

import java.util.ArrayList;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WorkShopLibrary extends BaseActivity {

    /**
     * Never assigned or read in the code shown here.
     */
    private final ArrayList<Tags> tagList = new ArrayList<>();
    /**
     * Starts at construction time, so item taps within the first second after the activity is
     * created are also ignored by the one-second guard.
     */
    long mClickTime = System.currentTimeMillis();
    private SnapActivityAdapter mActivityAdapter;
    private boolean isAction;
    /**
     * Holds the in-flight list request so a new fetch can cancel it before starting.
     */
    private NetworkRequest notesRequest;
    /**
     * Set while a fetch is running and cleared in its callback; load-more is skipped while it is
     * true.
     */
    private boolean isRefreshing;
    /**
     * Grows by one per parsed item, drops to 0 after a page shorter than 15, and is set to 1 when
     * the result has no ActivityLog key; load-more fires only while it is above 1.
     */
    private int totalSnapnotesPage;

    /**
     * Backing list shared by reference with the adapter and with every fetch, empty-state and
     * result handler.
     */
    private final ArrayList<ActivityLog> data = new ArrayList<>();

    /**
     * Shows the pull-to-refresh spinner, then runs a fresh, non-appending fetch.
     */
    private void reloadWorkshops() {
        ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(true);
        getWorkshops(false);
    }

    private void getWorkshops(final boolean isLoadMore) {
        // Cancels any earlier request so a late response cannot overwrite the list after a newer
        // fetch has started.
        if (notesRequest != null) {
            if (notesRequest != null) {
                notesRequest.cancelRequest();
            }
            notesRequest = null;
        }
        isRefreshing = true;
        FormBody.Builder builder = new FormBody.Builder();
        // Without the school-profile extra, the request uses the signed-in user's role and id with
        // a page limit of 15. With it, the request sends the user id from the extra, defaulting to
        // 0, plus a user_activity flag.
        if (!getIntent().hasExtra("is_school_profile")) {
            builder.add("data[role_id]", "" + getUserInfo().getRoleID());
            builder.add("data[user_id]", "" + getUserInfo().getUserID());
            builder.add("data[limit]", "15");
        } else {
            builder.add("data[user_id]", "" + getIntent().getIntExtra("user_id", 0));
            builder.add("data[user_activity]", "1");
        }
        // Load-more hides the top spinner and shows the bottom loader.
        if (isLoadMore) {
            ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(false);
            findViewById(R.id.downLoader).setVisibility(View.VISIBLE);
            // The created value of the last loaded item is the cursor for the next page, so this
            // branch relies on data holding at least one item.
            String lastDate = data.get(data.size() - 1).created;
            builder.add("data[last_sync_date]", lastDate);
        } else {
            // A fresh load sends a zero date in place of a cursor.
            builder.add("data[last_sync_date]", "0000-00-00 00:00:00");
            findViewById(R.id.downLoader).setVisibility(View.GONE);
        }
        // The my_classes extra, default false, is forwarded to the list call. The callback always
        // hides both loaders and clears isRefreshing before checking success, so a failed call
        // still ends the loading state.
        notesRequest = ApiRequest.getWorkshopList(this, getIntent().getBooleanExtra("my_classes", false), builder, (isSuccess, statusCode, response) -> {
            ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(false);
            findViewById(R.id.downLoader).setVisibility(View.GONE);
            isRefreshing = false;
            if (isSuccess) {
                try {
                        JSONObject responseObject = new JSONObject(response);
                        if (responseObject.getInt("error_code") == ErrorCodes.SUCCESS) {
                            // Only a fresh load clears the list; load-more appends to what is
                            // already there.
                            if (!isLoadMore) {
                                data.clear();
                            }
                            JSONObject jsonObject = responseObject.getJSONObject("result");
                            Random random = new Random();
                            if (jsonObject.has("ActivityLog")) {
                                JSONArray snapNotesList = jsonObject.getJSONArray("ActivityLog");
                                int length = snapNotesList.length();
                                ActivityLog activityLog;
                                for (int i = 0; i < length; i++) {
                                    activityLog = ActivityLogParsing.parseJSON(snapNotesList.getJSONObject(i));
                                    // Random colour per item: red 20–249, green 20–239, blue
                                    // 20–219. Each call to nextInt(n) returns 0 to n−1.
                                    activityLog.notes_bg_color = Color.rgb(20 + random.nextInt(230), 20 + random.nextInt(220), 20 + random.nextInt(200));
                                    // Also a random colour, with red limited to 50–199.
                                    activityLog.fee_paid_status = Color.rgb(50 + random.nextInt(150), 20 + random.nextInt(220), 20 + random.nextInt(200));
                                    data.add(activityLog);
                                    totalSnapnotesPage++;
                                }
                                // a short page means there is nothing more to load
                                if (snapNotesList.length() < 15) {
                                    totalSnapnotesPage = 0;
                                }
                                mActivityAdapter.setData(data);
                            } else {
                                // With no ActivityLog key the counter becomes 1, which fails the
                                // above-1 check and so also stops load-more.
                                totalSnapnotesPage = 1;
                                mActivityAdapter.setData(data);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure keeps whatever entries were already added and still
                        // refreshes the adapter with them.
                        e.printStackTrace();
                        mActivityAdapter.setData(data);
                    }
                }
            // Runs after every response, successful or not, so the empty screen matches the list
            // size.
            showEmpty();
        });
    }

    /**
     * Styles the empty-state texts and shows the header with the disabled-library message,
     * stopping the refresh spinner.
     */
    private void setEmptyDetails() {
        ((SnapTextView) findViewById(R.id.emptydetail)).setTypeface(CustomTypeFace.SourceSansPro_Regular);
        ((SnapTextView) findViewById(R.id.emptydetail)).setTextColor(ContextCompat.getColor(this, R.color.lightGraycolor));
        ((SnapTextView) findViewById(R.id.emptyheader)).setTypeface(CustomTypeFace.SourceSansPro_SemiBold);
        showEmpty();
        ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(false);
        findViewById(R.id.emptyheader).setVisibility(View.VISIBLE);
        ((SnapTextView) findViewById(R.id.emptyheader)).setText(R.string.world_library_disabled);
    }

    private void setGui() {
        // The header title comes from the name extra first, then from the my_classes flag, and
        // falls back to the workshop title.
        if (getIntent().hasExtra("name")) {
            ((SnapTextView) findViewById(R.id.headertext)).setText(getIntent().getStringExtra("name"));
        } else if (getIntent().getBooleanExtra("my_classes", false)) {
            ((SnapTextView) findViewById(R.id.headertext)).setText(R.string.my_classes);
        } else {
            ((SnapTextView) findViewById(R.id.headertext)).setText(R.string.workshop);
        }
        findViewById(R.id.emptyheader).setVisibility(View.GONE);
        findViewById(R.id.emptyScreen).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.addNew).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.imageView)).setImageResource(R.drawable.snapnotes_empty);
        int smallPadding = BaseActivity.Companion.getSize().getSmallPadding();
        findViewById(R.id.emptydetail).setPadding(smallPadding, smallPadding, smallPadding, 0);
        ((SnapTextView) findViewById(R.id.emptydetail)).setText(R.string.you_dont_have_any_workshop);
        ((SnapTextView) findViewById(R.id.emptydetail)).setTypeface(CustomTypeFace.SourceSansPro_Bold);
        ((SnapTextView) findViewById(R.id.emptyheader)).setTypeface(CustomTypeFace.SourceSansPro_Bold);
        // The adapter receives the same data list that the fetch callback fills.
        mActivityAdapter = new SnapActivityAdapter(getMActivity(), BaseActivity.Companion.getSize(), getUserInfo(), (activityLog, adapterPosition, collapsePosition) -> {
            // ignore clicks that come within a second of the previous one
            if (Math.abs(System.currentTimeMillis() - mClickTime) < 1000) {
                return;
            }
            mClickTime = System.currentTimeMillis();
            // When the permission check returns true the detail screen opens at once; otherwise
            // the listener opens it later, and only if permission is granted.
            if (checkReadWritePermissions(new PermissionListener() {
                @Override
                public void result(boolean isGranted) {
                    if (isGranted)
                        launchDetailActivity(activityLog, adapterPosition, collapsePosition);
                }
            })) {
                launchDetailActivity(activityLog, adapterPosition, collapsePosition);
            }
        }, data);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((RecyclerView) findViewById(R.id.mRecyclerView)).setLayoutManager(layoutManager);
        ((RecyclerView) findViewById(R.id.mRecyclerView)).setItemAnimator(new DefaultItemAnimator());
        ((RecyclerView) findViewById(R.id.mRecyclerView)).addItemDecoration(new VerticalSpacesItemDecoration(BaseActivity.Companion.getSize().getSize(10)));
        ((RecyclerView) findViewById(R.id.mRecyclerView)).setAdapter(mActivityAdapter);
        ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(true);
        ((RecyclerView) findViewById(R.id.mRecyclerView)).addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The endless scroll listener reports the scroll position, but only the counter
                // and isRefreshing decide whether another page is requested.
                if (totalSnapnotesPage > 1 && !isRefreshing) {
                    getWorkshops(true);
                }
            }
        });
        ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setInternalRecyclerView(findViewById(R.id.mRecyclerView));
        ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setOnRefreshListener(WorkShopLibrary.this::reloadWorkshops);
        findViewById(R.id.leftIcon).setOnClickListener(v -> onBackPressed());
        // Tapping the title scrolls the list back to the top. The view is made unclickable for 150
        // ms to absorb repeated taps.
        findViewById(R.id.headertext).setOnClickListener(view -> {
            view.setClickable(false);
            view.postDelayed(() -> view.setClickable(true), 150);
            if (data.size() > 0) {
                ((RecyclerView) findViewById(R.id.mRecyclerView)).smoothScrollToPosition(0);
            }
        });

        // In school-profile mode the tab bar and its divider are hidden.
        if (getIntent().hasExtra("is_school_profile")) {
            findViewById(R.id.tabLayout).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the disabled-library empty state but replaces the detail text with the message asking
     * for the library to be enabled.
     */
    private void setInActiveSchool() {
        setEmptyDetails();
        ((SnapTextView) findViewById(R.id.emptydetail)).setText(R.string.to_view_workshop_world_library_should_be_enabled);
    }

    private void showEmpty() {
        findViewById(R.id.emptyScreen).setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Without a connection only a dialog is shown. Otherwise the view count update is sent, the
     * row is redrawn, and the detail screen is opened under request code 1 so that
     * onActivityResult can match it.
     */
    public void launchDetailActivity(ActivityLog activityLog, int position, int collapsePosition) {
        if (Connectivity.isNetworkAvailable(getMActivity())) {
            ApiRequest.updateViewCount(this, activityLog);
            mActivityAdapter.notifyItemChanged(position);
            Intent intent = new Intent(getMActivity(), WorkShopDetailScreen.class);
            intent.putExtra("activity_log", activityLog);
            intent.putExtra("position", position);
            intent.putExtra("collapse_item_position", collapsePosition);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } else {
            new ShowDialog(getMActivity()).disPlayDialog(R.string.internet, false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // OK with a non-negative position removes that entry from the list, for example after
            // the item was deleted on the detail screen.
            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                int position = bundle.getInt("position");
                if (position >= 0)
                    this.data.remove(position);
                mActivityAdapter.setData(this.data);
            } else if (requestCode == 1 && resultCode == RESULT_CANCELED && data != null && data.hasExtra("activity_log")) {
                Bundle bundle = data.getExtras();
                int position = bundle.getInt("position");
                if (position >= 0)
                    this.data.set(position, data.getParcelableExtra("activity_log"));
                mActivityAdapter.setData(this.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When isAction is set, back opens HomeScreen with a flag keyed by this class name and
        // finishes this screen. On API 21 and above it also calls releaseInstance.
        if (isAction) {
            startActivity(new Intent(this, HomeScreen.class).putExtra(WorkShopLibrary.class.getName(), true));
            finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                WorkShopLibrary.this.releaseInstance();
        } else
            super.onBackPressed();
        // The slide-right transition is applied on both back paths.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setGui looks up its views.
        setContentView(R.layout.activity_workshop);
        getMFirebaseAnalytics().logEvent("WorkShop", getMUserAnalyticData().getEventParams());
        // setGui creates mActivityAdapter, and the fetch callback uses it, so this call has to
        // come before the first load.
        setGui();
        reloadWorkshops();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
