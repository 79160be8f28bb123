/*
 * Shows a paged journal of activity logs in a RecyclerView with pull-to-refresh, fed by two
 * LiveData streams from AlertsViewModel. onViewCreated sets up the list, the scroll-based pager
 * and the swipe listener, starts observing both streams, and then calls onRefresh for the first
 * load. onRefresh clears the adapter, records the streams' current values as stale and requests
 * the first page plus the featured logs. logsObserver appends each page, featureObserver inserts
 * one grouped header item at the top, and AlertPagination asks for further pages. The isRefreshing
 * flag, shared by these paths, keeps requests from overlapping.
 */
package com.cynetia.ui.journal;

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
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.recyclerviewutils.EndlessRecyclerViewScrollListener;
import com.cynetia.recyclerviewutils.SpacesItemDecoration;
import com.cynetia.ui.BaseFragment;
import com.cynetia.ui.adapter.AlertJournalAdapter;
import com.cynetia.ui.alerts.AlertsViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class FragmentJournal extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Size of the most recently appended page. Paging continues only while it is above 19, so a
     * page of 20 allows another request and a page of 12 stops it.
     */
    private int lastPageSize;
    /**
     * Set when onRefresh or onLoadMore starts a request and cleared only by logsObserver, so a
     * second swipe or scroll is ignored until the logs page arrives.
     */
    private boolean isRefreshing;
    /**
     * Value the logs stream held when the last refresh began. The observer skips it by identity so
     * that an old result is not appended to the freshly cleared list.
     */
    private ActivityLogResult staleLogs;
    /**
     * Same role as staleLogs, but for the featured stream; it stops an old header from being
     * inserted again.
     */
    private ActivityLogResult staleFeaturedLogs;
    private final Lazy logAdapterLazy = LazyKt.lazy(new Function0<AlertJournalAdapter>() {
        @Override
        public final AlertJournalAdapter invoke() {
            return new AlertJournalAdapter();
        }
    });
    /**
     * Resolved on first use so that the ViewModelProvider lookup runs only once the fragment
     * exists.
     */
    private final Lazy alertsViewModelLazy = LazyKt.lazy(new AlertsViewModelInitializer());

    //Creates an object of AlerViewModel class
    private final class AlertsViewModelInitializer extends Lambda<AlertsViewModel> implements Function0<AlertsViewModel> {
        /**
         * Passes 0 to Lambda as the arity of the zero-argument invoke.
         */
        AlertsViewModelInitializer() {
            super(0);
        }

        @Override
        public final AlertsViewModel invoke() {
            // Scoped to this fragment rather than its activity, so the view model outlives view
            // recreation but is not shared with sibling fragments.
            return (new ViewModelProvider(FragmentJournal.this)).get(AlertsViewModel.class);
        }
    }

    // Lets code outside this class update the last page size
    public static final void setLastPageSize(FragmentJournal journal, int lastPageSize) {
        journal.lastPageSize = lastPageSize;
    }

    private AlertJournalAdapter getLogAdapter() {
        return (AlertJournalAdapter) logAdapterLazy.getValue();
    }

    private AlertsViewModel getMAlertsViewModel() {
        return (AlertsViewModel) alertsViewModelLazy.getValue();
    }

    public FragmentJournal() {
        super(R.layout.fragment_home);
    }

    private final Observer<ActivityLogResult> logsObserver = new Observer<ActivityLogResult>() {
        @Override
        public final void onChanged(ActivityLogResult result) {
            // Reference comparison: only a new result object gets through, even if its contents
            // equal the stale one.
            if (result == FragmentJournal.this.staleLogs) return;
            SwipeRefreshLayout swipeLayout = FragmentJournal.this.getView()
                    .findViewById(R.id.mSwipeLayout);
            // The spinner, bottom loader and flag are reset before the error check, so a failed
            // load still ends the loading state but adds no rows.
            swipeLayout.setRefreshing(false);
            FragmentJournal.this.getView().findViewById(R.id.downLoader).setVisibility(View.GONE);
            FragmentJournal.this.isRefreshing = false;
            if (result.getError() == ErrorCodes.SUCCESS) {
                ArrayList<ActivityLog> logs = result.getLogs();
                if (logs != null) {
                    // Recorded before appending, so the next onLoadMore decides whether to page
                    // again from this page's size.
                    FragmentJournal.this.lastPageSize = logs.size();
                    FragmentJournal.this.getLogAdapter().getLogData().addAll(logs);
                    FragmentJournal.this.getLogAdapter().notifyDataSetChanged();
                }
            }
        }
    };
    private final Observer<ActivityLogResult> featureObserver = new Observer<ActivityLogResult>() {
        @Override
        public final void onChanged(ActivityLogResult result) {
            if (result == FragmentJournal.this.staleFeaturedLogs) return;
            if (result.getError() == ErrorCodes.SUCCESS) {
                ArrayList<ActivityLog> logs = result.getLogs();
                // An empty or null featured list adds nothing; the first entry is needed as the
                // header item.
                if (logs != null && !logs.isEmpty()) {
                    // Reuses the first log as a group header. Its moreActivites receives every
                    // featured log, itself included, and its keyword_name is replaced with the
                    // webinars label.
                    ActivityLog firstLog = logs.get(0);
                    firstLog.moreActivites = new ArrayList<>();
                    firstLog.keyword_name = FragmentJournal.this.getString(R.string.webinars_and_conferences);
                    firstLog.moreActivites.addAll(logs);
                    FragmentJournal.this.getLogAdapter().getLogData()
                                    .add(0, firstLog);
                    // A single-item insert, rather than a full refresh, lets the 800 ms add
                    // animation play. The scroll then brings the new header into view.
                    FragmentJournal.this.getLogAdapter().notifyItemInserted(0);
                    ((RecyclerView) FragmentJournal.this.getView()
                            .findViewById(R.id.mRecyclerView)).smoothScrollToPosition(0);
                }
            }
        }
    };

    private class AlertPagination extends EndlessRecyclerViewScrollListener {
        @Override
        public void onLoadMore(final int page, final int totalItemsCount) {
            // Triggered only when new data needs to be appended to the list
            if (!Connectivity.isNetworkAvailable(getMActivity()) || lastPageSize <= 19 || isRefreshing)
                return;
            // Set before the request so that further scroll callbacks return early until
            // logsObserver clears it.
            isRefreshing = true;
            ProgressBar progressBar = getView().findViewById(R.id.downLoader);
            progressBar.setVisibility(View.VISIBLE);
            AlertsViewModel viewModel = FragmentJournal.this.getMAlertsViewModel();
            // The last row's created value is the cursor for the next page. The first load in
            // onRefresh passes an empty cursor and false instead of true.
            String created = FragmentJournal.this.getLogAdapter().getLogData()
                    .get(getLogAdapter().getLogData().size() - 1).created; //created whem the log is created
            viewModel.alertJournal(2, true, created); // calling view model for paginaion
        }

        AlertPagination(LinearLayoutManager layoutManager, int visibleThreshold) {
            super(layoutManager, visibleThreshold);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FragmentJournal.this.getMActivity());
        RecyclerView mRecyclerView = FragmentJournal.this
                .getView().findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(layoutManager);
        ((RecyclerView) FragmentJournal.this.getView()
                .findViewById(R.id.mRecyclerView)).addItemDecoration(new SpacesItemDecoration(FragmentJournal.this
                .getResources().getDimensionPixelSize(R.dimen.size_4), false, true));
        RecyclerView recyclerView = FragmentJournal.this.getView()
                .findViewById(R.id.mRecyclerView);
        recyclerView.setAdapter(FragmentJournal.this.getLogAdapter());
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Change and move animations are zero so that the full-list notifyDataSetChanged calls
        // redraw without flicker, while single inserts and removals animate over 800 ms.
        animator.setChangeDuration(0L);
        animator.setMoveDuration(0L);
        animator.setAddDuration(800L);
        animator.setRemoveDuration(800L);
        ((RecyclerView) FragmentJournal.this.getView()
                .findViewById(R.id.mRecyclerView)).setItemAnimator(animator);
        ((RecyclerView) FragmentJournal.this.getView()
                .findViewById(R.id.mRecyclerView)).addOnScrollListener
                (new AlertPagination(layoutManager, 19));
        SnapSwipeRefreshLayout swipeLayout = FragmentJournal.this.
                getView().findViewById(R.id.mSwipeLayout);
        swipeLayout.setOnRefreshListener(FragmentJournal.this);
        // Bound to the view lifecycle owner, so updates stop when the view is destroyed even
        // though the view model lives on.
        FragmentJournal.this.getMAlertsViewModel().getMLogs().observe
                (FragmentJournal.this.getViewLifecycleOwner(), logsObserver);
        FragmentJournal.this.getMAlertsViewModel().getMFeaturedLogs().observe
                (FragmentJournal.this.getViewLifecycleOwner(), featureObserver);
        swipeLayout = FragmentJournal.this.getView().
                findViewById(R.id.mSwipeLayout);
        // Shows the spinner by hand because calling onRefresh directly does not trigger the swipe
        // animation.
        swipeLayout.setRefreshing(true);
        FragmentJournal.this.onRefresh();
    }

    @Override
    public void onRefresh() {
        // A swipe made while a load is running only hides the new spinner and starts no second
        // request.
        if (isRefreshing) {
            SwipeRefreshLayout swipeLayout = getView()
                    .findViewById(R.id.mSwipeLayout);
            swipeLayout.setRefreshing(false);
        } else if (Connectivity.isNetworkAvailable(getMActivity())) {
            isRefreshing = true;
            // Captured before the requests go out, so the observers can tell an old value still
            // held by LiveData from a new response.
            staleLogs = getMAlertsViewModel().getMLogs().getValue();
            staleFeaturedLogs = getMAlertsViewModel().getMFeaturedLogs().getValue();
            getLogAdapter().getLogData().clear();
            getLogAdapter().notifyDataSetChanged();
            getMAlertsViewModel().alertJournal(2, false, "");
            //Refresh feature journal (events)
            getMAlertsViewModel().featuredJournal();
        } else {
            SwipeRefreshLayout swipeLayout = getView()
                    .findViewById(R.id.mSwipeLayout);
            swipeLayout.setRefreshing(false);
            // Offline: the list is left as it is, the spinner is hidden and an internet error is
            // shown.
            getMActivity().showError(false, R.string.internet, null);
        }
    }

    public final Observer<ActivityLogResult> getFeatureObserver() {
        return this.featureObserver;
    }

    public final Observer<ActivityLogResult> getLogsObserver() {
        return this.logsObserver;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Explicit removal in addition to the view lifecycle binding, so neither observer touches
        // the view after it is gone.
        getMAlertsViewModel().getMLogs().removeObserver(logsObserver);
        getMAlertsViewModel().getMFeaturedLogs().removeObserver(featureObserver);
    }

}
