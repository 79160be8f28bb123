package com.cynetia.ui.connect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cynetia.R;
import com.cynetia.models.Educator;
import com.cynetia.models.EducatorDetails;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.adapter.ConnectAdapter;
import com.cynetia.utils.ImageUtils;

/**
 * One educator (extra "data", from ConnectAdapter): profile, scores and research areas, with a
 * follow / unfollow button. The result goes through ConnectViewModel's shared follow LiveData, so
 * the Connect list shows it too.
 */
public class EducatorDetailsScreen extends BaseActivity implements View.OnClickListener {

    private Educator educator;
    private ConnectViewModel mConnectViewModel;
    private TextView tvFollow, tvFollowers;

    private final Observer<Educator> followObserver = result -> {
        if (educator == null || result.getId() != educator.getId()) return;
        educator.set_follow(result.is_follow());
        educator.setFollowers(result.getFollowers());
        tvFollow.setEnabled(true);
        bindFollow();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educator_details);
        educator = getIntent().getParcelableExtra("data");
        if (educator == null) {
            finish();
            return;
        }
        mConnectViewModel = new ViewModelProvider(this).get(ConnectViewModel.class);
        findViewById(R.id.back).setOnClickListener(this);
        tvFollow = findViewById(R.id.tvFollow);
        tvFollowers = findViewById(R.id.tvFollowers);
        tvFollow.setOnClickListener(this);

        ImageUtils.loadAvatar(findViewById(R.id.ivAvatar), educator.getImagename() + "");
        ((TextView) findViewById(R.id.tvName)).setText(educator.getName());
        ((TextView) findViewById(R.id.tvRCScore)).setText(educator.getRcScore());
        EducatorDetails details = educator.getEducatorDetails();
        if (details != null) {
            ((TextView) findViewById(R.id.tvDesignation)).setText(details.getDesignation());
            ((TextView) findViewById(R.id.tvBio)).setText(details.getBio());
            ((TextView) findViewById(R.id.tvPub)).setText(String.valueOf(details.getPublication()));
            ((TextView) findViewById(R.id.tvCitations)).setText(String.valueOf(details.getGoogle_scholars_citations()));
            ((TextView) findViewById(R.id.tvhIndex)).setText(String.valueOf(details.getH_index()));
            ((TextView) findViewById(R.id.tvReviews)).setText(String.valueOf(details.getReviews()));
        }
        String areas = educator.getUserResearchAreas();
        TextView tvResearchAreas = findViewById(R.id.tvResearchAreas);
        if (TextUtils.isEmpty(areas) || areas.equalsIgnoreCase("null")) {
            findViewById(R.id.tvResearchAreasTitle).setVisibility(View.GONE);
            tvResearchAreas.setVisibility(View.GONE);
        } else {
            tvResearchAreas.setText(areas);
        }
        bindFollow();
        ConnectViewModel.Companion.getMFollowLiveData().observe(this, followObserver);
    }

    private void bindFollow() {
        tvFollow.setText(educator.is_follow() == 1 ? R.string.unfollow : R.string.follow);
        tvFollowers.setText(ConnectAdapter.Companion.formatFollowing(educator.getFollowers()) + " Followers");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.tvFollow) {
            if (!Connectivity.isNetworkAvailable(mActivity)) {
                showError(false, R.string.internet, null);
                return;
            }
            // re-enabled when the result comes back
            tvFollow.setEnabled(false);
            mConnectViewModel.follow(educator);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
