/*
 * Shows a paged, pull-to-refresh list of activity logs built from two HomeViewModel LiveData
 * streams, with single-row edits arriving from UIUtil.mActivityLogChanges. onViewCreated builds
 * the adapter and list, registers the observers on the view lifecycle and calls onRefresh, which
 * clears the list and requests both listings. wlObserver appends each page and records its size;
 * the scroll listener then asks for the next page, keyed on the last row's created value, only
 * while that size exceeds LIMIT. wsObserver folds its whole result into one group row at the top,
 * and activityObserver replaces matching rows in place. isRefreshing blocks overlapping loads and
 * is cleared only by a wl result.
 */
package com.cynetia.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynetia.R;
import com.cynetia.constants.ActivityType;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.customviews.SnapSwipeRefreshLayout;
import com.cynetia.models.ActivityLog;
import com.cynetia.models.ActivityLogResult;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.recyclerviewutils.EndlessRecyclerViewScrollListener;
import com.cynetia.recyclerviewutils.SpacesItemDecoration;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.BaseFragment;
import com.cynetia.ui.UpdateActivity;
import com.cynetia.ui.adapter.SnapActivityAdapter;
import com.cynetia.utils.ErrorHandling;
import com.cynetia.utils.UIUtil;
import com.cynetia.wl.WLDetailsScreen;
import com.cynetia.workshop.WorkShopDetailScreen;

import java.util.ArrayList;
import java.util.List;

public final class FragmentHome extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the scroll listener's threshold and as the page size that must be exceeded
     * before another page is requested.
     */
    private static final int LIMIT = 19;

    SnapActivityAdapter mSnapActivityAdapter;
    /**
     * True from a listing request until the next wl result arrives; while true, onRefresh and
     * onLoadMore send nothing. A ws result does not clear it.
     */
    private boolean isRefreshing = false;
    /**
     * Size of the most recent wl page; 0 after a null or empty page, which stops paging.
     */
    private int lastPageSize = 0;
    // Results the ViewModel held when the list was last cleared; they are not applied again.
    private ActivityLogResult staleWlResult;
    private ActivityLogResult staleWsResult;

    // Created on first use
    private HomeViewModel mHomeViewModel;

    /**
     * Receives one changed log and matches it by id, first match only; a log whose id is not found
     * changes nothing. If the list is empty, or row 0 has no moreActivites, the lookup throws and
     * the catch below absorbs it.
     */
    private final Observer<ActivityLog> activityObserver = log -> {
        try {
            if (mSnapActivityAdapter != null) {
                // Type 18 items do not have rows of their own. They sit in moreActivites of row 0,
                // the group row inserted by wsObserver. They are replaced there, and row 0 is
                // redrawn.
                if (log.activity_type == ActivityType.WORKSHOP) {
                    List<ActivityLog> moreActivites = mSnapActivityAdapter.getData().get(0).moreActivites;
                    int mPos = -1;
                    for (int i = 0; i < moreActivites.size(); i++) {
                        if (moreActivites.get(i).id == log.id) {
                            mPos = i;
                            break;
                        }
                    }
                    if (mPos > -1) {
                        mSnapActivityAdapter.getData().get(0).moreActivites.set(mPos, log);
                        mSnapActivityAdapter.notifyItemChanged(0);
                    }
                } else {
                    // Only top-level rows are searched here, not the grouped entries inside row 0.
                    List<ActivityLog> data = mSnapActivityAdapter.getData();
                    int mPos = -1;
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).id == log.id) {
                            mPos = i;
                            break;
                        }
                    }
                    if (mPos > -1) {
                        mSnapActivityAdapter.getData().set(mPos, log);
                        mSnapActivityAdapter.notifyItemChanged(mPos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * LiveData redelivers its current value when the view starts. onViewCreated calls onRefresh
     * before that, so the value captured there is the one redelivered; the identity check drops it
     * instead of appending an old page to the cleared list.
     */
    private final Observer<ActivityLogResult> wlObserver = result -> {
        if (result == staleWlResult) {
            return;
        }
        ((SnapSwipeRefreshLayout) getView().findViewById(R.id.mSwipeLayout)).setRefreshing(false);
        getView().findViewById(R.id.downLoader).setVisibility(View.GONE);
        isRefreshing = false;
        if (result.getError() == ErrorCodes.SUCCESS) {
            ArrayList<ActivityLog> logs = result.getLogs();
            if (logs != null) {
                // For example, 20 logs gives 20 > LIMIT, so scrolling can load more; 19 logs stops
                // paging.
                lastPageSize = logs.size();
                mSnapActivityAdapter.getData().addAll(logs);
                mSnapActivityAdapter.notifyDataSetChanged();
            }

            // Needed for a null page, which skips the block above and would otherwise leave the
            // previous page size in place.
            ArrayList<ActivityLog> currentLogs = result.getLogs();
            if (currentLogs == null || currentLogs.isEmpty()) {
                lastPageSize = 0;
            }
        } else if (ErrorHandling.isError(result.getError())) {
            startActivity(new Intent(getMActivity(), UpdateActivity.class)
                    .putExtra(ErrorCodes.class.getName(), result.getError())
                    .putExtra("title", "").putExtra("message", result.getMessage()));
        }
    };

    /**
     * Unlike wlObserver, this leaves the spinners and isRefreshing untouched; failures and empty
     * results add nothing.
     */
    private final Observer<ActivityLogResult> wsObserver = result -> {
        if (result == staleWsResult) {
            return;
        }
        if (result.getError() == ErrorCodes.SUCCESS) {
            ArrayList<ActivityLog> logs = result.getLogs();
            if (logs != null && !logs.isEmpty()) {
                int mPos = 0;

                // The first log becomes the group header: it gets a new moreActivites list holding
                // every log, itself included, and its keyword_name is overwritten. The object in
                // the result is changed, not copied.
                ActivityLog mActivityLog = logs.get(0);

                mActivityLog.moreActivites = new ArrayList<>();
                mActivityLog.keyword_name = getString(R.string.webinars_and_conferences);
                mActivityLog.moreActivites.addAll(logs);

                // The group row is always inserted at position 0. activityObserver depends on
                // that for type 18 updates.
                mSnapActivityAdapter.getData().add(mPos, mActivityLog);
                // Inserted as a single item, then scrolled into view at the top.
                mSnapActivityAdapter.notifyItemInserted(mPos);
                ((RecyclerView) getView().findViewById(R.id.mRecyclerView)).smoothScrollToPosition(mPos);
            }
        }
    };

    public FragmentHome() {
        super(R.layout.fragment_home);
    }

    /**
     * ViewModelProvider(this) scopes the instance to this fragment, so every call returns the same
     * HomeViewModel and its LiveData.
     */
    private HomeViewModel getMHomeViewModel() {
        if (mHomeViewModel == null) {
            mHomeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        }
        return mHomeViewModel;
    }

    /**
     * These getters hand out the same instances that are registered and removed below, so a caller
     * can detach them with removeObserver.
     */
    public Observer<ActivityLog> getActivityObserver() {
        return activityObserver;
    }

    public Observer<ActivityLogResult> getWlObserver() {
        return wlObserver;
    }

    public Observer<ActivityLogResult> getWsObserver() {
        return wsObserver;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer lambdas call getView(), so they are detached once the view is gone.
        getMHomeViewModel().getWlLogs().removeObserver(wlObserver);
        getMHomeViewModel().getWsLogs().removeObserver(wsObserver);
        UIUtil.mActivityLogChanges.removeObserver(activityObserver);
    }

    @Override
    public void onRefresh() {
        // A load is already in flight; only the pull spinner is hidden and no request is sent.
        if (isRefreshing) {
            ((SnapSwipeRefreshLayout) getView().findViewById(R.id.mSwipeLayout)).setRefreshing(false);
            return;
        }
        if (Connectivity.isNetworkAvailable(getMActivity())) {
            isRefreshing = true;
            // Captured before clearing so the observers can recognise these values if they are
            // delivered again.
            staleWlResult = getMHomeViewModel().getWlLogs().getValue();
            staleWsResult = getMHomeViewModel().getWsLogs().getValue();
            mSnapActivityAdapter.getData().clear();
            mSnapActivityAdapter.notifyDataSetChanged();
            // Both listings are requested with false here, whereas onLoadMore passes true and the
            // last row's created value.
            getMHomeViewModel().wlListing(false, "");
            getMHomeViewModel().wsListing(false, "");
        } else {
            ((SnapSwipeRefreshLayout) getView().findViewById(R.id.mSwipeLayout)).setRefreshing(false);
            // Offline: the list keeps its rows and an error is shown.
            getMActivity().showError(false, R.string.internet, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On a tap, the view count is recorded, the row is redrawn and a detail screen is opened
        // with request code 1. The row's activity type selects the workshop or the WL screen, and
        // the log, position and collapse position are passed as extras.
        mSnapActivityAdapter = new SnapActivityAdapter(getMActivity(), BaseActivity.Companion.getSize(), getMActivity().getUserInfo(), (mActivityLog, position, collapsePosition) -> {
            ApiRequest.updateViewCount(getMActivity(), mActivityLog);
            mSnapActivityAdapter.notifyItemChanged(position);
            getMActivity().startActivityForResult(new Intent(getMActivity(), mActivityLog.activity_type == ActivityType.WORKSHOP ? WorkShopDetailScreen.class : WLDetailsScreen.class).putExtra("activity_log", mActivityLog).putExtra("position", position).putExtra("collapse_item_position", collapsePosition), 1);
        }, new ArrayList<>());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getMActivity());
        RecyclerView mRecyclerView = getView().findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.size_4), false, true));
        mRecyclerView.setAdapter(mSnapActivityAdapter);
        // Change and move durations are 0, so rows replaced in place by activityObserver redraw at
        // once; insertions and removals animate over 800 ms.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setChangeDuration(0L);
        itemAnimator.setMoveDuration(0L);
        itemAnimator.setAddDuration(800L);
        itemAnimator.setRemoveDuration(800L);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager, LIMIT) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Pages only when online, when the last page exceeded LIMIT and when no load is in
                // flight.
                if (Connectivity.isNetworkAvailable(getMActivity()) && (lastPageSize > LIMIT) && !isRefreshing) {
                    isRefreshing = true;
                    getView().findViewById(R.id.downLoader).setVisibility(View.VISIBLE);
                    // The created value of the last row is the cursor. Because lastPageSize > LIMIT,
                    // the list is not empty here.
                    getMHomeViewModel().wlListing(true, mSnapActivityAdapter.getData().get(mSnapActivityAdapter.getData().size() - 1).created);
                }
            }
        });
        SnapSwipeRefreshLayout mSwipeLayout = getView().findViewById(R.id.mSwipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        getMHomeViewModel().getWlLogs().observe(getViewLifecycleOwner(), wlObserver);
        getMHomeViewModel().getWsLogs().observe(getViewLifecycleOwner(), wsObserver);

        // The spinner is shown before the first request; onRefresh then captures the stale values
        // and sends the first requests.
        mSwipeLayout.setRefreshing(true);
        onRefresh();
        // Registered after the first requests, so edits are applied to whatever rows the listings
        // have loaded.
        UIUtil.mActivityLogChanges.observe(getViewLifecycleOwner(), activityObserver);
    }

}
