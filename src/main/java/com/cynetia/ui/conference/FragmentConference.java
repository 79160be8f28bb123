/*
 * Shows a paged list of activity logs in a swipe-to-refresh RecyclerView, fed by a view model's
 * LiveData of results. onViewCreated builds the list, starts observing and calls onRefresh, which
 * clears the list and requests the first page. wsObserver appends each page that arrives, and the
 * scroll listener requests the next page after the last item's created value. isRefreshing blocks
 * overlapping requests, lastPageSize decides whether paging continues, and activityObserver swaps
 * in updated logs matched by id.
 */
package com.cynetia.ui.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynetia.R;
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
import com.cynetia.ui.adapter.SnapActivityAdapter;
import com.cynetia.ui.home.HomeViewModel;
import com.cynetia.utils.UIUtil;
import com.cynetia.workshop.WorkShopDetailScreen;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;

public final class FragmentConference extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds 0 when the last page had fewer than 10 logs or no page has arrived yet; onLoadMore
     * fetches only while it is above 9.
     */
    private int lastPageSize;
    /**
     * Stays true from the moment a refresh or next-page request is sent until wsObserver handles a
     * result, and blocks a second request from either onRefresh or onLoadMore.
     */
    private boolean isRefreshing;
    /**
     * Result the view model held when the list was last cleared; it is already shown or belongs
     * to an earlier view, and is not applied again.
     */
    private ActivityLogResult staleResult;

    private final Lazy homeViewModelLazy = LazyKt.lazy(new Function0<HomeViewModel>() {
        @Override
        public final HomeViewModel invoke() {
            return (new ViewModelProvider(FragmentConference.this)).get(HomeViewModel.class);
        }
    });

    private final HomeViewModel getMHomeViewModel() {
        return (HomeViewModel)this.homeViewModelLazy.getValue();
    }

    public FragmentConference() {
        super(R.layout.fragment_home);
    }

    SnapActivityAdapter mSnapActivityAdapter;

    private final Observer<ActivityLogResult> wsObserver = new Observer<ActivityLogResult>() {
        @Override
        public final void onChanged(ActivityLogResult result) {
            // LiveData redelivers its current value to a newly active observer, and onRefresh
            // records that value as staleResult. When that same object arrives it is dropped once,
            // so an old page is not appended to the list that was just cleared.
            if (result != null && result == staleResult) {
                staleResult = null;
                return;
            }
            // Any other result ends the pending request: the spinner and the footer loader are
            // hidden and isRefreshing is cleared, so the next refresh or page load can start.
            staleResult = null;
            SwipeRefreshLayout swipeLayout = getView().findViewById(R.id.mSwipeLayout);
            swipeLayout.setRefreshing(false);
            isRefreshing = false;
            ProgressBar downLoader = getView().findViewById(R.id.downLoader);
            downLoader.setVisibility(View.GONE);
            // A failed result still ends the pending request above but adds nothing to the list.
            if (result.getError() == ErrorCodes.SUCCESS) {
                ArrayList<ActivityLog> logs = result.getLogs();
                if (logs != null) {
                    // lastPageSize records whether another page may exist. A page of 10 or more logs
                    // keeps it above 9; for example 7 logs set it to 0 and paging stops.
                    lastPageSize = logs.size() >= 10 ? logs.size() : 0;
                    mSnapActivityAdapter.getData().addAll(logs);
                    mSnapActivityAdapter.notifyDataSetChanged();
                }
            }

        }
    };
    /**
     * Replaces the first adapter item whose id matches the changed log and leaves the list
     * untouched when no item matches.
     */
    private final Observer<ActivityLog> activityObserver = new Observer<ActivityLog>() {
        @Override
        public final void onChanged(ActivityLog log) {
            if (mSnapActivityAdapter != null) {
                int index = -1;
                int count = 0;

                Iterator iterator = mSnapActivityAdapter.getData().iterator();

                // find the position of the log with the same id
                while(iterator.hasNext()) {
                    ActivityLog item = (ActivityLog)iterator.next();
                    if (item.id == log.id) {
                        index = count;
                        break;
                    }

                    ++count;
                }



                if (index > -1) {
                    mSnapActivityAdapter.getData().set(index, log);
                    mSnapActivityAdapter.notifyItemChanged(index);
                }
            }

        }
    };

    public final Observer<ActivityLog> getActivityObserver() {
        return this.activityObserver;
    }

    public final Observer<ActivityLogResult> getWsObserver() {
        return this.wsObserver;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The activity log observer is registered with the fragment as its owner rather than the
        // view lifecycle, so removing it here stops it from running between one view and the next.
        this.getMHomeViewModel().getWsLogs().removeObserver(this.wsObserver);
        UIUtil.mActivityLogChanges.removeObserver(this.activityObserver);
    }

    @Override
    public void onRefresh() {
        // A swipe while a request is pending only stops the spinner; the pending result still
        // arrives through wsObserver.
        if (this.isRefreshing) {
            SwipeRefreshLayout swipeLayout = getView().findViewById(R.id.mSwipeLayout);
            swipeLayout.setRefreshing(false);
        } else if (Connectivity.isNetworkAvailable(this.getMActivity())) {
            this.isRefreshing = true;
            // Capture the value the view model holds now, so wsObserver can skip it if it is
            // redelivered after the clear.
            this.staleResult = this.getMHomeViewModel().getWsLogs().getValue();
            // The list is cleared before fetching so the result appended in wsObserver replaces
            // the old content.
            this.mSnapActivityAdapter.getData().clear();

            mSnapActivityAdapter.notifyDataSetChanged();
            // The arguments false and an empty value request the first page; onLoadMore passes
            // true and the last item's created value instead.
            this.getMHomeViewModel().wsListing(false, "");
        } else {
            SwipeRefreshLayout swipeLayout = getView().findViewById(R.id.mSwipeLayout);
            swipeLayout.setRefreshing(false);
            this.getMActivity().showError(false, R.string.internet, null);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicking an item updates its view count, redraws it, and opens the detail screen for a
        // result with request code 1, passing the log, its position and the collapsed-item
        // position.
        this.mSnapActivityAdapter = new SnapActivityAdapter( this.getMActivity(), BaseActivity.Companion.getSize(), this.getMActivity().getUserInfo(), new SnapActivityAdapter.OnItemClickListener() {
            @Override
            public final void onItemClicked(ActivityLog activityLog, int pos, int collapsedItemPos) {
                ApiRequest.updateViewCount(FragmentConference.this.getMActivity(), activityLog);
                mSnapActivityAdapter.notifyItemChanged(pos);
                FragmentConference.this.getMActivity().startActivityForResult(new Intent(FragmentConference.this.getMActivity(), WorkShopDetailScreen.class).putExtra("activity_log", activityLog).putExtra("position", pos).putExtra("collapse_item_position", collapsedItemPos), 1);
            }
        }, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getMActivity());
        RecyclerView recyclerView = this.getView().findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(layoutManager);
        ((RecyclerView)this.getView().findViewById(R.id.mRecyclerView)).addItemDecoration(new SpacesItemDecoration(this.getResources().getDimensionPixelSize(R.dimen.size_4), false, true));
        recyclerView = this.getView().findViewById(R.id.mRecyclerView);
        recyclerView.setAdapter(this.mSnapActivityAdapter);
        // Changes and moves apply instantly, so in-place updates from activityObserver do not
        // animate, while additions and removals animate over 800 ms.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setChangeDuration(0L);
        itemAnimator.setMoveDuration(0L);
        itemAnimator.setAddDuration(800L);
        itemAnimator.setRemoveDuration(800L);
        ((RecyclerView)this.getView().findViewById(R.id.mRecyclerView)).setItemAnimator(itemAnimator);
        ((RecyclerView)this.getView().findViewById(R.id.mRecyclerView)).addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager, 19) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Paging needs a network, a last page of at least 10 logs and no pending request.
                // For example, after a 15-log page lastPageSize is 15, so scrolling down fetches
                // the next page.
                if (Connectivity.isNetworkAvailable(FragmentConference.this.getMActivity()) && FragmentConference.this.lastPageSize > 9 && !FragmentConference.this.isRefreshing) {
                    FragmentConference.this.isRefreshing = true;
                    ProgressBar downLoader = FragmentConference.this.getView().findViewById(R.id.downLoader);
                    downLoader.setVisibility(View.VISIBLE);
                    HomeViewModel mHomeViewModel = FragmentConference.this.getMHomeViewModel();
                    // The next page is requested after the created value of the last item now in
                    // the list.
                    final String created = FragmentConference.this.mSnapActivityAdapter.getData().get(FragmentConference.this.mSnapActivityAdapter.getData().size() - 1).created;
                    mHomeViewModel.wsListing(true, created);
                }

            }
        });
        ((SnapSwipeRefreshLayout) this.getView().findViewById(R.id.mSwipeLayout)).setOnRefreshListener(this);
        // Observation starts before onRefresh, so the value onRefresh records as staleResult is
        // the one this registration delivers first.
        this.getMHomeViewModel().getWsLogs().observe(this.getViewLifecycleOwner(), this.wsObserver);
        SwipeRefreshLayout swipeRefreshLayout = this.getView().findViewById(R.id.mSwipeLayout);
        swipeRefreshLayout.setRefreshing(true);
        this.onRefresh();
        UIUtil.mActivityLogChanges.observe(this, this.activityObserver);
    }
}
