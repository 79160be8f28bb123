/*
 * Shows a scrollable, paged list of workshops fetched from the server, with pull-to-refresh,
 * endless scrolling and a detail screen for each item. setGui builds the adapter over the shared
 * data list and wires the swipe, scroll and click listeners, then reloadWorkshops starts the first
 * fetch. getWorkshops either replaces the list or appends a page keyed by the last item's created
 * time. totalSnapnotesPage and isRefreshing together decide whether scrolling may ask for more.
 * Results from the detail screen come back through onActivityResult, which removes or replaces the
 * tapped entry in the same list.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynetia.R;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.customviews.SnapSwipeRefreshLayout;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.models.ActivityLog;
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

public final class OnlineCourseLibrary extends BaseActivity {
    private SnapActivityAdapter mActivityAdapter;
    /**
     * Running count of items received. Above 1 it allows load-more; it is forced to 0 on a short
     * page, or to 1 when the response has no ActivityLog array, and either value stops further
     * paging.
     */
    private int totalSnapnotesPage;
    /**
     * Time of the last accepted item tap. Because it starts at construction time, taps in the
     * first second after the activity is created are also ignored.
     */
    long mClickTime = System.currentTimeMillis();
    /**
     * Single list shared by the adapter, the pager and onActivityResult; all of them read or
     * change this same instance.
     */
    private final ArrayList<ActivityLog> data = new ArrayList();
    private boolean isAction;
    /**
     * True while a fetch is in flight, so the scroll listener does not start a second page load.
     * The response callback clears it whatever the result.
     */
    private boolean isRefreshing;
    /**
     * Handle to the pending list request, kept so a new fetch can cancel the old one.
     */
    private NetworkRequest notesRequest;

    /**
     * Shows the swipe spinner and fetches the first page, which replaces the current items once
     * the response succeeds.
     */
    private final void reloadWorkshops() {
        ((SwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(true);
        this.getWorkshops(false);
    }

    private final void getWorkshops(final boolean isLoadMore) {
        // Any pending request is cancelled and its handle dropped before a new one starts.
        if (this.notesRequest != null) {
            if (this.notesRequest != null) {
                this.notesRequest.cancelRequest();
            }
            this.notesRequest = null;
        }

        this.isRefreshing = true;
        FormBody.Builder fb = new FormBody.Builder();
        // The user_id extra defaults to 0 when absent. In that case the next step also adds the
        // signed-in user's ID, so the form then carries two data[user_id] entries, first 0 and
        // then the real ID.
        fb.add("data[user_id]", "" + this.getIntent().getIntExtra("user_id", 0));
        fb.add("data[role_id]", "" + this.getUserInfo().getRoleID());
        if (!this.getIntent().hasExtra("user_id")) {
            fb.add("data[user_id]", "" + this.getUserInfo().getUserID());
        }
        // Page size; the response handler compares the returned count against the same 15 to
        // detect the last page.
        fb.add("data[limit]", "15");
        if (isLoadMore) {
            ((SwipeRefreshLayout) this.findViewById(R.id.mSwipeLayout)).setRefreshing(false);
            this.findViewById(R.id.downLoader).setVisibility(View.VISIBLE);
            // The cursor for the next page is the created value of the last item held, so data
            // must not be empty here; the scroll guard only passes after items have been added.
            String lastCreated = this.data.get(this.data.size() - 1).created;
            fb.add("data[last_sync_date]", lastCreated);
        } else {
            // An all-zero date asks for the list from the start.
            fb.add("data[last_sync_date]", "0000-00-00 00:00:00");
            this.findViewById(R.id.downLoader).setVisibility(View.GONE);
        }

        // my_classes selects which list the API call fetches. The callback hides both spinners and
        // clears isRefreshing before parsing.
        this.notesRequest = ApiRequest.getWorkshopList(this, this.getIntent().getBooleanExtra("my_classes", false), fb, new ApiRequest.ResponseListener() {
            @Override
            public final void onResponse(boolean result, int statusCode, String response) {
                ((SwipeRefreshLayout)OnlineCourseLibrary.this.findViewById(R.id.mSwipeLayout)).setRefreshing(false);
                OnlineCourseLibrary.this.findViewById(R.id.downLoader).setVisibility(View.GONE);
                OnlineCourseLibrary.this.isRefreshing = false;
                if (result) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("error_code") == ErrorCodes.SUCCESS) {
                            // Only a fresh load discards old items; a load-more appends. A
                            // non-success error code leaves the list untouched.
                            if (!isLoadMore) {
                                OnlineCourseLibrary.this.data.clear();
                            }

                            jsonObject = jsonObject.getJSONObject("result");
                            Random random = new Random();
                            if (jsonObject.has("ActivityLog")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("ActivityLog");
                                int i = 0;

                                for(int length = jsonArray.length(); i < length; ++i) {
                                    ActivityLog activityLog = ActivityLogParsing.parseJSON(jsonArray.getJSONObject(i));
                                    // Each item gets new random colours on every response: red
                                    // 20–249, green 20–239 and blue 20–219 for the note
                                    // background, and red 50–199 for fee_paid_status, so colours
                                    // change on each reload.
                                    activityLog.notes_bg_color = Color.rgb(20 + random.nextInt(230), 20 + random.nextInt(220), 20 + random.nextInt(200));
                                    activityLog.fee_paid_status = Color.rgb(50 + random.nextInt(150), 20 + random.nextInt(220), 20 + random.nextInt(200));
                                    OnlineCourseLibrary.this.data.add(activityLog);
                                    // Example: a first page of 15 items takes the count from 0 to
                                    // 15, so scrolling may load more. A next page of 7 items
                                    // brings it to 22, then the short-page check resets it to 0
                                    // and paging stops.
                                    ++OnlineCourseLibrary.this.totalSnapnotesPage;
                                }
                                // A short page means there is nothing more to load
                                if (jsonArray.length() < 15) {
                                    OnlineCourseLibrary.this.totalSnapnotesPage = 0;
                                }

                                OnlineCourseLibrary.this.mActivityAdapter.setData(OnlineCourseLibrary.this.data);
                            } else {
                                // A response with no ActivityLog key also ends paging, since
                                // onLoadMore requires a count above 1.
                                OnlineCourseLibrary.this.totalSnapnotesPage = 1;
                                OnlineCourseLibrary.this.mActivityAdapter.setData(OnlineCourseLibrary.this.data);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure keeps whatever items were already added in this pass and
                        // still refreshes the adapter.
                        e.printStackTrace();
                        OnlineCourseLibrary.this.mActivityAdapter.setData(OnlineCourseLibrary.this.data);
                    }
                }

                // Runs even when the request failed, so an empty list always shows the empty
                // screen.
                OnlineCourseLibrary.this.showEmpty();
            }
        });
    }

    /**
     * Restyles the empty screen into a disabled-library notice: it shows the header with its text
     * and stops the swipe spinner. Whether the screen is visible still depends on showEmpty
     * finding an empty list.
     */
    private final void setEmptyDetails() {
        ((SnapTextView)this.findViewById(R.id.emptydetail)).setTypeface(CustomTypeFace.SourceSansPro_Regular);
        ((SnapTextView)this.findViewById(R.id.emptydetail)).setTextColor(ContextCompat.getColor(this, R.color.lightGraycolor));
        ((SnapTextView)this.findViewById(R.id.emptyheader)).setTypeface(CustomTypeFace.SourceSansPro_SemiBold);
        this.showEmpty();
        ((SwipeRefreshLayout)this.findViewById(R.id.mSwipeLayout)).setRefreshing(false);
        this.findViewById(R.id.emptyheader).setVisibility(View.VISIBLE);
        ((SnapTextView)this.findViewById(R.id.emptyheader)).setText(R.string.world_library_disabled);
    }

    /**
     * Builds the whole screen once: header title, empty-state view, adapter, list layout and all
     * listeners. It must run before the first fetch because the response callback calls
     * mActivityAdapter.setData.
     */
    private final void setGui() {
        // A name extra overrides the title; otherwise my_classes picks between two fixed titles.
        if (this.getIntent().hasExtra("name")) {
            ((SnapTextView)this.findViewById(R.id.headertext)).setText(this.getIntent().getStringExtra("name"));
        } else {
            if (this.getIntent().getBooleanExtra("my_classes", false)) {
                ((SnapTextView)this.findViewById(R.id.headertext)).setText(R.string.my_classes);
            } else {
                ((SnapTextView)this.findViewById(R.id.headertext)).setText(R.string.workshop);
            }
        }

        this.findViewById(R.id.emptyheader).setVisibility(View.GONE);
        this.findViewById(R.id.emptyScreen).setBackgroundColor(Color.TRANSPARENT);
        this.findViewById(R.id.addNew).setVisibility(View.GONE);
        ((ImageView)this.findViewById(R.id.imageView)).setImageResource(R.drawable.snapnotes_empty);
        int padding = BaseActivity.Companion.getSize().getSmallPadding();
        this.findViewById(R.id.emptydetail).setPadding(padding, padding, padding, 0);
        ((SnapTextView)this.findViewById(R.id.emptydetail)).setText(R.string.you_dont_have_any_workshop);
        ((SnapTextView)this.findViewById(R.id.emptydetail)).setTypeface(CustomTypeFace.SourceSansPro_Bold);
        ((SnapTextView)this.findViewById(R.id.emptyheader)).setTypeface(CustomTypeFace.SourceSansPro_Bold);
        // The adapter is given the same data list, so later setData calls pass it this instance
        // again.
        this.mActivityAdapter = new SnapActivityAdapter(this.getMActivity(), BaseActivity.Companion.getSize(), this.getUserInfo(), new SnapActivityAdapter.OnItemClickListener() {
            @Override
            public final void onItemClicked(final ActivityLog activityLog, final int position, final int collapsePosition) {
                // Ignore repeated taps within one second
                if (Math.abs(System.currentTimeMillis() - OnlineCourseLibrary.this.mClickTime) >= 1000L) {
                    OnlineCourseLibrary.this.mClickTime = System.currentTimeMillis();
                    // If permissions are already granted, the call returns true and the detail
                    // screen opens at once; otherwise the listener opens it only after the user
                    // grants them.
                    if (OnlineCourseLibrary.this.checkReadWritePermissions(new BaseActivity.PermissionListener() {
                        @Override
                        public void result(boolean result) {
                            if (result) {
                                OnlineCourseLibrary.this.launchDetailActivity(activityLog, position, collapsePosition);
                            }

                        }
                    })) {
                        OnlineCourseLibrary.this.launchDetailActivity(activityLog, position, collapsePosition);
                    }
                }

            }
        }, this.data);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((RecyclerView)this.findViewById(R.id.mRecyclerView)).setLayoutManager(mLinearLayoutManager);
        ((RecyclerView)this.findViewById(R.id.mRecyclerView)).setItemAnimator(new DefaultItemAnimator());
        ((RecyclerView)this.findViewById(R.id.mRecyclerView)).addItemDecoration(new VerticalSpacesItemDecoration(BaseActivity.Companion.getSize().getSize(10)));
        ((RecyclerView)this.findViewById(R.id.mRecyclerView)).setAdapter(this.mActivityAdapter);
        ((SwipeRefreshLayout)this.findViewById(R.id.mSwipeLayout)).setRefreshing(true);
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Loads more only when a previous page was full and no fetch is running.
                if (OnlineCourseLibrary.this.totalSnapnotesPage > 1 && !OnlineCourseLibrary.this.isRefreshing) {
                    OnlineCourseLibrary.this.getWorkshops(true);
                }

            }
        };
        ((RecyclerView)this.findViewById(R.id.mRecyclerView)).addOnScrollListener(scrollListener);
        ((SnapSwipeRefreshLayout)this.findViewById(R.id.mSwipeLayout)).setInternalRecyclerView(this.findViewById(R.id.mRecyclerView));
        ((SnapSwipeRefreshLayout)this.findViewById(R.id.mSwipeLayout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                OnlineCourseLibrary.this.reloadWorkshops();
            }
        });
        this.findViewById(R.id.leftIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                OnlineCourseLibrary.this.onBackPressed();
            }
        });
        this.findViewById(R.id.headertext).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Disabling the header for 150 ms drops rapid repeat taps. Tapping the header
                // scrolls the list back to the top when it has items.
                view.setClickable(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        view.setClickable(true);
                    }
                }, 150L);
                if (OnlineCourseLibrary.this.data.size() > 0) {
                    ((RecyclerView)OnlineCourseLibrary.this.findViewById(R.id.mRecyclerView)).smoothScrollToPosition(0);
                }

            }
        });
        // The presence of the is_school_profile extra alone, whatever its value, hides the tab bar
        // and divider.
        if (this.getIntent().hasExtra("is_school_profile")) {
            this.findViewById(R.id.tabLayout).setVisibility(View.GONE);
            this.findViewById(R.id.divider).setVisibility(View.GONE);
        }

    }

    /**
     * Shows the disabled-library notice with a message that the world library must be enabled to
     * see workshops.
     */
    private final void setInActiveSchool() {
        this.setEmptyDetails();
        ((SnapTextView)this.findViewById(R.id.emptydetail)).setText(R.string.to_view_workshop_world_library_should_be_enabled);
    }

    /**
     * Sets the empty screen's visibility from the size of data alone.
     */
    private final void showEmpty() {
        if (this.data.size() == 0) {
            this.findViewById(R.id.emptyScreen).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.emptyScreen).setVisibility(View.GONE);
        }

    }

    /**
     * Needs a network connection; without one it shows the internet dialog and does nothing else.
     * Request code 1 ties the detail screen's result to onActivityResult.
     */
    public final void launchDetailActivity(ActivityLog activityLog, int position, int collapsePosition) {
        if (Connectivity.isNetworkAvailable(this.getMActivity())) {
            // The view-count call is sent before the row at position is redrawn and the detail
            // screen opens.
            ApiRequest.updateViewCount(this, activityLog);
            this.mActivityAdapter.notifyItemChanged(position);
            Intent intent = new Intent(this.getMActivity(), WorkShopDetailScreen.class);
            intent.putExtra("activity_log", activityLog);
            intent.putExtra("position", position);
            intent.putExtra("collapse_item_position", collapsePosition);
            this.startActivityForResult(intent, 1);
            this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } else {
            (new ShowDialog(this.getMActivity())).disPlayDialog(R.string.internet, false, false);
        }

    }

    /**
     * The intent parameter shadows the data field; this.data is the list. RESULT_OK removes the
     * entry at the returned position, while RESULT_CANCELED with an activity_log extra replaces it
     * with the returned copy. Bundle.getInt returns 0 when position is absent, so entry 0 is then
     * affected. An index outside the list throws and is caught, leaving the list as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                int index = extras.getInt("position");
                if (index >= 0) {
                    this.data.remove(index);
                }

                this.mActivityAdapter.setData(this.data);
                return;
            }

            if (requestCode == 1 && resultCode == RESULT_CANCELED && data != null && data.hasExtra("activity_log")) {
                Bundle extras = data.getExtras();
                int index = extras.getInt("position");
                if (index >= 0) {
                    this.data.set(index, data.getParcelableExtra("activity_log"));
                }

                this.mActivityAdapter.setData(this.data);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * With isAction set, goes to HomeScreen with a flag keyed by WorkShopLibrary's class name and
     * finishes; releaseInstance needs API 21. The slide-out transition is applied in both
     * branches.
     */
    @Override
    public void onBackPressed() {
        if (this.isAction) {
            this.startActivity(new Intent(this, HomeScreen.class).putExtra(WorkShopLibrary.class.getName(), true));
            this.finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) releaseInstance();
        } else {
            super.onBackPressed();
        }

        this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Sets the layout and logs the analytics event. setGui must come before reloadWorkshops so the
     * adapter and views exist when the fetch starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_workshop);
        this.getMFirebaseAnalytics().logEvent("WorkShop", this.getMUserAnalyticData().getEventParams());
        this.setGui();
        this.reloadWorkshops();
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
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
