/*
 * Takes the user through four pick screens in a fixed order: bank, state, district, branch. Each
 * pick opens StateDistrictSelectionActivity with a list of names, and the chosen name comes back
 * under BANK_NAME in onActivityResult. After a bank pick, addDatadistList collects names into
 * states and notifydistListAdapter opens the state pick. After a state pick, addDataBranchList
 * fills the district-to-branches map and notifyBranchListAdapter opens the district pick. The
 * branch pick reads that map without a new request, and a branch pick asks the presenter for the
 * IFSC code. A higher-level pick clears everything below it.
 */
package com.cynetia.ifsccode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.constants.JSONKeys;
import com.cynetia.ui.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Bank / IFSC lookup: a bank from the "issue_bank" list, then its state, district and branch, each
 * picked in StateDistrictSelectionActivity from what FindIfscePresentorImpl reads off the IFSC host.
 */
public class FindIfsceActivity extends BaseActivity implements FindIfsceView {
    /**
     * The request code tells onActivityResult which level of the walk has returned.
     */
    private static final int PICK_BANK = 1, PICK_STATE = 2, PICK_DISTRICT = 3, PICK_BRANCH = 4;

    private FindIfscePresentor presenter;
    private ProgressBar progress;
    private TextView bank, state, district, branch, ifsc;
    /**
     * Names for the state pick, collected only for the bank currently shown.
     */
    private final ArrayList<String> states = new ArrayList<>();
    /** District -> branch names of the picked bank. */
    private final LinkedHashMap<String, ArrayList<String>> branches = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_ifsce);
        progress = findViewById(R.id.progress);
        bank = findViewById(R.id.bank);
        state = findViewById(R.id.state);
        district = findViewById(R.id.district);
        branch = findViewById(R.id.branch);
        ifsc = findViewById(R.id.ifsc);
        ((TextView) findViewById(R.id.headertext)).setText(R.string.find_ifsc);
        findViewById(R.id.backBtn).setOnClickListener(v -> onBackPressed());
        presenter = new FindIfscePresentorImpl(this);
        // The names are copied into an ArrayList because pick takes one.
        bank.setOnClickListener(v -> pick(PICK_BANK, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.issue_bank))), null));
    }

    /**
     * Every level sends its names under ISSUE_BANK. The title, when given, is put as an extra key
     * with the value true, so the pick screen can tell the levels apart.
     */
    private void pick(int request, ArrayList<String> names, String title) {
        Intent intent = new Intent(this, StateDistrictSelectionActivity.class).putExtra(JSONKeys.ISSUE_BANK, names);
        if (title != null)
            intent.putExtra(title, true);
        startActivityForResult(intent, request);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the screen as it was.
        if (resultCode != RESULT_OK || data == null)
            return;
        String name = data.getStringExtra(JSONKeys.BANK_NAME);
        if (requestCode == PICK_BANK) {
            bank.setText(name);
            // A new bank invalidates the state and everything below it.
            state.setText("");
            clearList();
            presenter.getDisttList(name);
        } else if (requestCode == PICK_STATE) {
            state.setText(name);
            // The districts and branches of the previous state are cleared before the new state's
            // branches arrive.
            clearList();
            presenter.getBranchList(name);
        } else if (requestCode == PICK_DISTRICT) {
            district.setText(name);
            // Branch names come from the map filled earlier. A district missing from the map puts
            // a null list in the extra.
            pick(PICK_BRANCH, branches.get(name), JSONKeys.BRANCH_NAME);
        } else if (requestCode == PICK_BRANCH) {
            branch.setText(name);
            // The IFSC lookup uses only the bank name and the branch name.
            presenter.getIfscCode(bank.getText().toString(), name);
        }
    }

    @Override
    public void onShowLoader() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideLoader() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void clearList() {
        states.clear();
        branches.clear();
        district.setText("");
        branch.setText("");
        ifsc.setText("");
    }

    @Override
    public void addDataBranchList(String bankName, JSONObject branchlist, String DISTRICT) {
        // Answers for a bank other than the one shown are dropped, for example answers that arrive
        // late after the user has switched banks.
        if (!bankName.equalsIgnoreCase(bank.getText().toString()))
            return;
        // Branches are grouped by district. LinkedHashMap keeps districts in the order of their
        // first branch.
        if (!branches.containsKey(DISTRICT))
            branches.put(DISTRICT, new ArrayList<>());
        branches.get(DISTRICT).add(branchlist.optString("BRANCH"));
    }

    @Override
    public void notifyBranchListAdapter() {
        // The district pick lists districts in first-seen order.
        pick(PICK_DISTRICT, new ArrayList<>(branches.keySet()), JSONKeys.DISTT_NAME);
    }

    @Override
    public void addData() {
    }

    @Override
    public void addDatadistList(String bankName, String district, JSONObject distList) {
        // Drops answers for a bank other than the one shown, as addDataBranchList does.
        if (bankName.equalsIgnoreCase(bank.getText().toString()))
            states.add(district);
    }

    @Override
    public void notifydistListAdapter() {
        pick(PICK_STATE, new ArrayList<>(states), JSONKeys.STATE_NAME);
    }

    @Override
    public void onIFSCCodeReceive(String ifscCode) {
        ifsc.setText(ifscCode);
    }

    @Override
    public void onDeattach() {
        presenter.onDestroy();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity is torn down.
        onDeattach();
        super.onDestroy();
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }
}
