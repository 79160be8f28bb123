/*
 * Shows the educators list, one page at a time, and keeps it in step with follow changes. A
 * refresh clears the adapter and asks the view model for a first page. Scrolling near the end asks
 * for the next page, keyed on the last row's created value. Both requests share the isRefreshing
 * flag, so only one runs at a time. Results arrive through educatorObserver and are appended to
 * the adapter, while followObserver patches single rows from a LiveData shared across screens.
 * staleResult lets the list skip the page the view model still holds when the view is rebuilt.
 */
package com.cynetia.ui.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynetia.R;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.customviews.SnapSwipeRefreshLayout;
import com.cynetia.models.Educator;
import com.cynetia.models.EducatorResult;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.recyclerviewutils.EndlessRecyclerViewScrollListener;
import com.cynetia.recyclerviewutils.SpacesItemDecoration;
import com.cynetia.ui.BaseFragment;
import com.cynetia.ui.UpdateActivity;
import com.cynetia.ui.adapter.ConnectAdapter;
import com.cynetia.utils.ErrorHandling;

import java.util.ArrayList;

/**
 * Connect tab: the educators list in pages of 20 (pull to refresh, next page on scroll). A tap
 * opens EducatorDetailsScreen; follow results from any screen update the matching row.
 */
public final class FragmentConnect extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * A page of more than this many educators (a full page of 20) means another may follow.
     */
    private static final int LIMIT = 19;

    /**
     * The adapter's list is the only copy of the rows; refresh clears it and every page is
     * appended to it.
     */
    private final ConnectAdapter mConnectAdapter = new ConnectAdapter();
    private ConnectViewModel mConnectViewModel;
    /**
     * True while a first-page or next-page request is out; cleared only when educatorObserver
     * receives a result.
     */
    private boolean isRefreshing = false;
    /**
     * Size of the last successful page. Zero (no page yet, or null logs) stops further loads until
     * a refresh brings a full page.
     */
    private int lastPageSize = 0;
    /**
     * Compared by identity, not by equals, with each delivered result.
     */
    private EducatorResult staleResult;

    public FragmentConnect() {
        // The fragment reuses the fragment_home layout, which holds the swipe layout, the list and
        // the downLoader view.
        super(R.layout.fragment_home);
    }

    private ConnectViewModel getMConnectViewModel() {
        if (mConnectViewModel == null) {
            // Scoped to the fragment, not its view, so the last page survives the view being
            // rebuilt; that is why staleResult is needed.
            mConnectViewModel = new ViewModelProvider(this).get(ConnectViewModel.class);
        }
        return mConnectViewModel;
    }

    /**
     * When the observer attaches, LiveData redelivers its held value. onRefresh has already saved
     * that value in staleResult, so it is dropped once instead of being appended to the list that
     * was just cleared.
     */
    private final Observer<EducatorResult> educatorObserver = result -> {
        if (result == staleResult) {
            // page kept from an earlier view; a fresh first page is requested on view creation
            staleResult = null;
            return;
        }
        ((SnapSwipeRefreshLayout) getView().findViewById(R.id.mSwipeLayout)).setRefreshing(false);
        getView().findViewById(R.id.downLoader).setVisibility(View.GONE);
        isRefreshing = false;
        // A failure for which ErrorHandling.isError is false only stops the spinners and leaves
        // the rows as they are.
        if (result.getError() == ErrorCodes.SUCCESS) {
            ArrayList<Educator> logs = result.getLogs();
            lastPageSize = logs != null ? logs.size() : 0;
            if (logs != null) {
                mConnectAdapter.getLogData().addAll(logs);
                mConnectAdapter.notifyDataSetChanged();
            }
        } else if (ErrorHandling.isError(result.getError())) {
            startActivity(new Intent(getMActivity(), UpdateActivity.class)
                    .putExtra(ErrorCodes.class.getName(), result.getError())
                    .putExtra("title", "").putExtra("message", result.getMessage()));
        }
    };

    // a follow toggled here or on the details screen: copy the new state into the row
    private final Observer<Educator> followObserver = educator -> {
        ArrayList<Educator> data = mConnectAdapter.getLogData();
        for (int i = 0; i < data.size(); i++) {
            Educator row = data.get(i);
            // Matches by id and stops at the first match; an educator that is not loaded yet is
            // ignored.
            if (row.getId() == educator.getId()) {
                row.set_follow(educator.is_follow());
                row.setFollowers(educator.getFollowers());
                mConnectAdapter.notifyItemChanged(i);
                break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getMActivity());
        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.size_4), false, true));
        mRecyclerView.setAdapter(mConnectAdapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager, LIMIT) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // A page of 20 or more (lastPageSize greater than 19) means more may exist. A
                // shorter page, such as 12 rows, ends the paging.
                if (Connectivity.isNetworkAvailable(getMActivity()) && lastPageSize > LIMIT && !isRefreshing) {
                    isRefreshing = true;
                    getView().findViewById(R.id.downLoader).setVisibility(View.VISIBLE);
                    ArrayList<Educator> data = mConnectAdapter.getLogData();
                    // The created value of the last row marks where the next page starts; the
                    // refresh path passes false and an empty string instead. At least one row
                    // exists here, because lastPageSize > LIMIT needs a page of 20 or more to have
                    // been added.
                    getMConnectViewModel().educatorList(true, data.get(data.size() - 1).getCreated());
                }
            }
        });
        SnapSwipeRefreshLayout mSwipeLayout = view.findViewById(R.id.mSwipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        getMConnectViewModel().getMLogs().observe(getViewLifecycleOwner(), educatorObserver);
        ConnectViewModel.Companion.getMFollowLiveData().observe(getViewLifecycleOwner(), followObserver);
        // Shows the spinner by hand, because calling onRefresh directly does not trigger the swipe
        // layout's own indicator.
        mSwipeLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A pull during a running request only hides the spinner; the request in flight will still
        // deliver its result.
        if (isRefreshing) {
            ((SnapSwipeRefreshLayout) getView().findViewById(R.id.mSwipeLayout)).setRefreshing(false);
        } else if (Connectivity.isNetworkAvailable(getMActivity())) {
            isRefreshing = true;
            // Saved before the list is cleared, so the held page that the observer will receive
            // next is recognised and skipped.
            staleResult = getMConnectViewModel().getMLogs().getValue();
            mConnectAdapter.getLogData().clear();
            mConnectAdapter.notifyDataSetChanged();
            getMConnectViewModel().educatorList(false, "");
        } else {
            ((SnapSwipeRefreshLayout) getView().findViewById(R.id.mSwipeLayout)).setRefreshing(false);
            getMActivity().showError(false, R.string.internet, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both observers explicitly, so the same observer fields can be registered again
        // with the next view's lifecycle owner.
        getMConnectViewModel().getMLogs().removeObserver(educatorObserver);
        ConnectViewModel.Companion.getMFollowLiveData().removeObserver(followObserver);
    }
}
