package com.cynetia.ui.alerts;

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
import com.cynetia.constants.ErrorCodes;
import com.cynetia.customviews.SnapSwipeRefreshLayout;
import com.cynetia.models.ActivityLog;
import com.cynetia.models.ActivityLogResult;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.recyclerviewutils.EndlessRecyclerViewScrollListener;
import com.cynetia.recyclerviewutils.SpacesItemDecoration;
import com.cynetia.ui.BaseFragment;
import com.cynetia.ui.UpdateActivity;
import com.cynetia.ui.adapter.AlertJournalAdapter;
import com.cynetia.utils.ErrorHandling;

import java.util.ArrayList;

/**
 * Alerts tab: the alert rows of v1/activity/alertJournal (type 1; the Journal tab asks for type
 * 2) in pages of 20, with pull to refresh and the next page on scroll.
 */
public final class FragmentAlerts extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final int ALERT_TYPE = 1;
    /**
     * A page of more than this many rows (a full page of 20) means another may follow.
     */
    private static final int LIMIT = 19;

    private final AlertJournalAdapter mAdapter = new AlertJournalAdapter();
    private AlertsViewModel mAlertsViewModel;
    private boolean isRefreshing = false;
    private int lastPageSize = 0;
    private ActivityLogResult skippedResult;

    public FragmentAlerts() {
        super(R.layout.fragment_home);
    }

    private AlertsViewModel getMAlertsViewModel() {
        if (mAlertsViewModel == null) {
            mAlertsViewModel = new ViewModelProvider(this).get(AlertsViewModel.class);
        }
        return mAlertsViewModel;
    }

    private final Observer<ActivityLogResult> logsObserver = result -> {
        if (result == skippedResult) {
            skippedResult = null;
            return;
        }
        ((SnapSwipeRefreshLayout) getView().findViewById(R.id.mSwipeLayout)).setRefreshing(false);
        getView().findViewById(R.id.downLoader).setVisibility(View.GONE);
        isRefreshing = false;
        if (result.getError() == ErrorCodes.SUCCESS) {
            ArrayList<ActivityLog> logs = result.getLogs();
            lastPageSize = logs != null ? logs.size() : 0;
            if (logs != null) {
                mAdapter.getLogData().addAll(logs);
                mAdapter.notifyDataSetChanged();
            }
        } else if (ErrorHandling.isError(result.getError())) {
            startActivity(new Intent(getMActivity(), UpdateActivity.class)
                    .putExtra(ErrorCodes.class.getName(), result.getError())
                    .putExtra("title", "").putExtra("message", result.getMessage()));
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getMActivity());
        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.size_4), false, true));
        mRecyclerView.setAdapter(mAdapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setChangeDuration(0L);
        animator.setMoveDuration(0L);
        mRecyclerView.setItemAnimator(animator);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager, LIMIT) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (Connectivity.isNetworkAvailable(getMActivity()) && lastPageSize > LIMIT && !isRefreshing) {
                    isRefreshing = true;
                    getView().findViewById(R.id.downLoader).setVisibility(View.VISIBLE);
                    ArrayList<ActivityLog> data = mAdapter.getLogData();
                    getMAlertsViewModel().alertJournal(ALERT_TYPE, true, data.get(data.size() - 1).created);
                }
            }
        });
        SnapSwipeRefreshLayout mSwipeLayout = view.findViewById(R.id.mSwipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        getMAlertsViewModel().getMLogs().observe(getViewLifecycleOwner(), logsObserver);
        mSwipeLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (isRefreshing) {
            ((SnapSwipeRefreshLayout) getView().findViewById(R.id.mSwipeLayout)).setRefreshing(false);
        } else if (Connectivity.isNetworkAvailable(getMActivity())) {
            isRefreshing = true;
            skippedResult = getMAlertsViewModel().getMLogs().getValue();
            mAdapter.getLogData().clear();
            mAdapter.notifyDataSetChanged();
            getMAlertsViewModel().alertJournal(ALERT_TYPE, false, "");
        } else {
            ((SnapSwipeRefreshLayout) getView().findViewById(R.id.mSwipeLayout)).setRefreshing(false);
            getMActivity().showError(false, R.string.internet, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMAlertsViewModel().getMLogs().removeObserver(logsObserver);
    }
}
