/*
 * Shows a scrollable list of activity-log entries fetched from the server, with pull-to-refresh
 * and paging as the user scrolls. onCreate builds the views and adapter in setGui, then calls
 * reloadWorkshops, which goes through getWorkshops. In getWorkshops, each response replaces or
 * extends the shared data list that the adapter displays. Paging continues from the creation time
 * of the last loaded entry, and is gated by isRefreshing and totalSnapnotesPage. Tapping an entry
 * opens WorkShopDetailScreen with request code 1, and onActivityResult then removes or replaces
 * that entry by its position.
 */
package com.cynetia.workshop;

import android.content.Intent;
import android.graphics.Color;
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

public final class OnlineClassesLibrary extends BaseActivity {

    /**
     * Created in setGui around the same data list, so every setData call hands the adapter the
     * list this activity mutates.
     */
    private SnapActivityAdapter mActivityAdapter;
    private final ArrayList<Tags> tagList = new ArrayList<>();
    /**
     * Holds the time of the last accepted item tap; the adapter callback compares against it to
     * drop taps within one second.
     */
    long mClickTime = System.currentTimeMillis();
    /**
     * Paging gate read by onLoadMore. Each parsed entry adds one, a page shorter than 15 resets it
     * to 0, and a result without entries sets it to 1. Only a value above 1 allows another load.
     */
    private int totalSnapnotesPage;
    /**
     * Keeps the in-flight request so that a newer load can cancel it before starting its own.
     */
    private NetworkRequest notesRequest;
    /**
     * Set while a request is pending and cleared in the response callback, so scrolling does not
     * start a second load-more request.
     */
    private boolean isRefreshing;
    private final ArrayList<ActivityLog> data = new ArrayList<>();
    /**
     * When true, back navigation goes to HomeScreen and finishes this screen instead of the
     * default back behavior.
     */
    private boolean isAction;

    /**
     * Shows the pull-to-refresh spinner and requests the first page again; used at startup and as
     * the swipe-refresh listener.
     */
    private void reloadWorkshops() {
        ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(true);
        getWorkshops(false);
    }

    /**
     * Builds the form body with role, user and a limit of 15. It then asks for either the first
     * page or the entries after the last loaded one, and merges the response into data.
     */
    private void getWorkshops(boolean isLoadMore) {
        // Drops any pending request first, so only the latest response updates the list.
        if (notesRequest != null) {
            if (notesRequest != null) notesRequest.cancelRequest();
            notesRequest = null;
        }
        isRefreshing = true;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[role_id]", "" + getUserInfo().getRoleID());
        builder.add("data[user_id]", "" + getUserInfo().getUserID());
        builder.add("data[limit]", "15");

        // Load-more relies on data being non-empty, because it reads the last element's created
        // value as the cursor.
        if (isLoadMore) {
            ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(false);
            findViewById(R.id.downLoader).setVisibility(View.VISIBLE);
            // Page after the oldest entry already loaded
            builder.add("data[last_sync_date]", data.get(data.size() - 1).created);
        } else {
            // The zero timestamp stands for a fresh load from the beginning, and the footer loader
            // is hidden because the swipe spinner is already shown.
            builder.add("data[last_sync_date]", "0000-00-00 00:00:00");
            findViewById(R.id.downLoader).setVisibility(View.GONE);
        }

        // The my_classes intent extra chooses which list the request asks for; the same flag also
        // picks the header title in setGui.
        notesRequest = ApiRequest.getWorkshopList(this, getIntent().getBooleanExtra("my_classes", false), builder, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(boolean success, int tag, String result) {
                ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(false);
                findViewById(R.id.downLoader).setVisibility(View.GONE);
                isRefreshing = false;
                if (success)
                    try {
                        final JSONObject object = new JSONObject(result);
                        if (object.getInt("error_code") == ErrorCodes.SUCCESS) {
                            // A fresh load discards the old entries only once a successful
                            // response arrives, so a failed refresh keeps the current list.
                            if (!isLoadMore) {
                                data.clear();
                            }

                            final JSONObject jsonObject = object.getJSONObject("result");
                            final Random random = new Random();

                            if (jsonObject.has("ActivityLog")) {
                                final JSONArray jsonArray = jsonObject.getJSONArray("ActivityLog");
                                final int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    final ActivityLog activityLog = ActivityLogParsing.parseJSON(jsonArray.getJSONObject(i));
                                    // Each entry gets random colors. Background red is 20 to 249,
                                    // green 20 to 239 and blue 20 to 219; the second color's red
                                    // is 50 to 199. For example, a nextInt(230) result of 100
                                    // gives a red of 120.
                                    activityLog.notes_bg_color = Color.rgb(random.nextInt(230) + 20, random.nextInt(220) + 20, random.nextInt(200) + 20);
                                    activityLog.fee_paid_status = Color.rgb(random.nextInt(150) + 50, random.nextInt(220) + 20, random.nextInt(200) + 20);
                                    data.add(activityLog);
                                    ++totalSnapnotesPage;
                                }
                                // A page shorter than the limit of 15 means no more entries, so
                                // paging stops. For example, pages of 15 and then 7 take the
                                // counter to 15, then 22, then 0.
                                if (jsonArray.length() < 15) {
                                    totalSnapnotesPage = 0;
                                }
                                mActivityAdapter.setData(data);
                            } else {
                                // Setting the counter to 1 also stops paging, since onLoadMore
                                // needs a value above 1.
                                totalSnapnotesPage = 1;
                                mActivityAdapter.setData(data);
                            }
                        }

                    } catch (Exception e) {
                        // A parse failure still pushes the current list to the adapter, so the
                        // list and the empty state stay consistent.
                        e.printStackTrace();
                        mActivityAdapter.setData(data);
                    }
                showEmpty();
            }
        });
    }

    /**
     * Shows the no-result header over the empty screen and stops the spinner.
     */
    private void setEmptyDetails() {
        ((SnapTextView) findViewById(R.id.emptydetail)).setTypeface(CustomTypeFace.SourceSansPro_Regular);
        ((SnapTextView) findViewById(R.id.emptydetail)).setTextColor(ContextCompat.getColor(this, R.color.lightGraycolor));
        ((SnapTextView) findViewById(R.id.emptyheader)).setTypeface(CustomTypeFace.SourceSansPro_SemiBold);
        showEmpty();
        ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(false);
        findViewById(R.id.emptyheader).setVisibility(View.VISIBLE);
        ((SnapTextView) findViewById(R.id.emptyheader)).setText(R.string.no_result_found);
    }

    /**
     * Sets up the header, empty state, adapter, list and listeners; it must run before
     * reloadWorkshops because the response callback uses mActivityAdapter.
     */
    private void setGui() {
        findViewById(R.id.tabLayout).setBackgroundColor(ContextCompat.getColor(this, R.color.activity_bg));

        if (getIntent().hasExtra("name")) {
            ((SnapTextView) findViewById(R.id.headertext)).setText(getIntent().getStringExtra("name"));
        } else
            ((SnapTextView) findViewById(R.id.headertext)).setText(getIntent().getBooleanExtra("my_classes", false) ?
                    R.string.my_classes : R.string.workshop);

        findViewById(R.id.emptyheader).setVisibility(View.GONE);
        findViewById(R.id.emptyScreen).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.addNew).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.imageView)).setImageResource(R.drawable.snapnotes_empty);
        findViewById(R.id.emptydetail).setPadding(BaseActivity.Companion.getSize().getSmallPadding(),
                BaseActivity.Companion.getSize().getSmallPadding(), BaseActivity.Companion.getSize().getSmallPadding(), 0);
        ((SnapTextView) findViewById(R.id.emptydetail)).setText(R.string.you_dont_have_any_workshop);
        ((SnapTextView) findViewById(R.id.emptydetail)).setTypeface(CustomTypeFace.SourceSansPro_Bold);
        ((SnapTextView) findViewById(R.id.emptyheader)).setTypeface(CustomTypeFace.SourceSansPro_Bold);

        mActivityAdapter = new SnapActivityAdapter(getMActivity(), BaseActivity.Companion.getSize(), getUserInfo(), (activityLog, position, collapseItemPosition) -> {
            // Ignore repeated taps within one second
            if (Math.abs(System.currentTimeMillis() - mClickTime) < 1000) return;
            mClickTime = System.currentTimeMillis();
            // If permissions are already granted the detail opens at once; otherwise it opens from
            // the listener only when the user grants them.
            if (checkReadWritePermissions(new PermissionListener() {
                @Override
                public void result(boolean granted) {
                    if (granted) {
                        launchDetailActivity(activityLog, position, collapseItemPosition);
                    }
                }
            })) {
                launchDetailActivity(activityLog, position, collapseItemPosition);
            }
        }, data);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((RecyclerView) findViewById(R.id.mRecyclerView)).setLayoutManager(layoutManager);
        ((RecyclerView) findViewById(R.id.mRecyclerView)).setItemAnimator(new DefaultItemAnimator());
        ((RecyclerView) findViewById(R.id.mRecyclerView)).addItemDecoration(new VerticalSpacesItemDecoration(BaseActivity.Companion.getSize().getSize(10)));
        ((RecyclerView) findViewById(R.id.mRecyclerView)).setAdapter(mActivityAdapter);
        ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setRefreshing(true);
        ((RecyclerView) findViewById(R.id.mRecyclerView)).addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Both checks are needed: the counter stops paging after a short page, and the
                // flag blocks overlapping requests.
                if (totalSnapnotesPage > 1 && !isRefreshing) {
                    getWorkshops(true);
                }
            }
        });

        ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setInternalRecyclerView(findViewById(R.id.mRecyclerView));
        ((SnapSwipeRefreshLayout) findViewById(R.id.mSwipeLayout)).setOnRefreshListener(this::reloadWorkshops);

        findViewById(R.id.leftIcon).setOnClickListener(v -> onBackPressed());

        // Tapping the title scrolls the list back to the top. Clicks are disabled for 150 ms to
        // absorb double taps.
        findViewById(R.id.headertext).setOnClickListener(view -> {
            view.setClickable(false);
            view.postDelayed(() -> view.setClickable(true), 150);
            if (data.size() > 0)
                ((RecyclerView) findViewById(R.id.mRecyclerView)).smoothScrollToPosition(0);
        });

        // The mere presence of this extra hides the tab bar and divider, whatever its value.
        if (getIntent().hasExtra("is_school_profile")) {
            findViewById(R.id.tabLayout).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    private void setInActiveSchool() {
        setEmptyDetails();
    }

    /**
     * The empty screen depends only on whether data is empty, so it must run after every change to
     * the list.
     */
    private void showEmpty() {
        findViewById(R.id.emptyScreen).setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opening the detail updates the entry's view count and redraws its row first. The position
     * extra is what onActivityResult later uses to find the entry.
     */
    public final void launchDetailActivity(ActivityLog activityLog, int position, int collapseItemPosition) {
        if (Connectivity.isNetworkAvailable(getMActivity())) {
            ApiRequest.updateViewCount(this, activityLog);
            mActivityAdapter.notifyItemChanged(position);
            Intent intent = new Intent(getMActivity(), WorkShopDetailScreen.class);
            intent.putExtra("activity_log", activityLog);
            intent.putExtra("position", position);
            intent.putExtra("collapse_item_position", collapseItemPosition);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } else {
            // Without a network the detail is not opened and only a dialog is shown.
            new ShowDialog(getMActivity()).disPlayDialog(R.string.internet, false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // RESULT_OK with a non-negative position removes that entry. RESULT_CANCELED that
            // carries an activity_log replaces the entry at that position. Exceptions, such as an
            // out-of-range position, are printed and ignored.
            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
                final int position = data.getExtras().getInt("position");
                if (position >= 0) {
                    this.data.remove(position);
                }
                mActivityAdapter.setData(this.data);
            } else if (requestCode == 1 && resultCode == RESULT_CANCELED && data != null && data.hasExtra("activity_log")) {
                final int position = data.getExtras().getInt("position");
                if (position >= 0) {
                    this.data.set(position, data.getParcelableExtra("activity_log"));
                }
                mActivityAdapter.setData(this.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (isAction) {
            // Returns to HomeScreen with an extra keyed by this class name, then finishes and
            // releases this screen.
            startActivity(new Intent(this, HomeScreen.class).putExtra(OnlineClassesLibrary.class.getName(), true));
            finish();
            releaseInstance();
        } else {
            super.onBackPressed();
        }
        // The slide-out animation runs on both branches.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workshop);
        getMFirebaseAnalytics().logEvent("WorkShop", getMUserAnalyticData().getEventParams());
        setGui();
        reloadWorkshops();
    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
