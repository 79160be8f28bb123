/*
 * Lets the user pick one string from the list in the "issue_bank" intent extra, with a search box
 * that narrows the list as they type. Two lists are kept. filterBankList holds the full set, and
 * bankList holds the filtered rows that back the adapter, so each filter or reset rebuilds
 * bankList from filterBankList. Tapping a row returns that string as the "bank_name" result and
 * finishes. The header title depends on which of the "state", "district" or "branch" extras is
 * present.
 */
package com.cynetia.ifsccode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.ifsccode.adapter.BankListAdapter;
import com.cynetia.recyclerviewutils.DividerItemDecoration;
import com.cynetia.recyclerviewutils.OnRecyclerView;
import com.cynetia.ui.BaseActivity;
import com.cynetia.utils.SuspendKeyPad;

import java.util.ArrayList;

public class StateDistrictSelectionActivity extends BaseActivity {
    private BankListAdapter myAdapter;
    private TextView headertext;
    private EditText editTextsearch;
    /**
     * This same instance is given to the adapter and is only cleared and refilled, never
     * reassigned, with notifyDataSetChanged after each change.
     */
    private ArrayList<String> bankList = new ArrayList<>();
    /**
     * Full copy taken in onCreate and never modified afterwards; it is the source for every filter
     * and reset.
     */
    private ArrayList<String> filterBankList = new ArrayList<>();

    private ProgressBar progress;


    /**
     * Case-insensitive substring match over the full list that keeps the original order. Example:
     * with "North", "Northeast" and "South", the value "th" keeps all three, because each
     * upper-cased entry contains "TH".
     */
    private void fiterList(String value) {

        bankList.clear();
        for (int i = 0; i < filterBankList.size(); i++) {
            final String text = filterBankList.get(i);
            if (text.toUpperCase().startsWith(value.toUpperCase()) || text.toUpperCase().contains(value.toUpperCase())) {
                bankList.add(text);
            }
        }
        myAdapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation is set after super.onBackPressed has started finishing the
        // activity.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_new);
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        editTextsearch = findViewById(R.id.editTextsearch);
        // The "issue_bank" extra must be present; it seeds both the shown list and the full copy.
        bankList.addAll(getIntent().getStringArrayListExtra("issue_bank"));
        filterBankList.addAll(bankList);
        // setIntentData must run after registerHeaderLayout, which assigns headertext. The
        // listeners set up in setGui use myAdapter only when they fire, and by then
        // setRecyclerView has created it.
        setGui();
        registerHeaderLayout();
        setRecyclerView();
        setIntentData(getIntent());
    }


    private void registerHeaderLayout() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        headertext = mToolbar.findViewById(R.id.headertext);
        TextView doneButton = mToolbar.findViewById(R.id.done);
        headertext.setTextColor(mActivity.getResources().getColor(R.color.white));
        doneButton.setTextSize(size.getLoginNormalTextSize());
        doneButton.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setPadding(size.getSize(25), 0, size.getSize(25), 0);
        doneButton.setTextColor(Color.WHITE);

        ImageView backBtn = mToolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The done button is styled and shown above, then ends up hidden, so the header shows only
        // the title and the back button.
        doneButton.setVisibility(View.INVISIBLE);
        headertext.setTextColor(Color.WHITE);
        headertext.setTextSize(size.getLoginNormalTextSize());
        headertext.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        // Default title; setIntentData may replace it, depending on the intent extras.
        headertext.setText(getString(R.string.select_bank));
        mToolbar.setBackgroundColor(mActivity.getResources().getColor(R.color.teacherheader));
        setSupportActionBar(mToolbar);


    }


    private void setGui() {
        editTextsearch.setTypeface(CustomTypeFace.SourceSansPro_SemiBold);
        editTextsearch.setTextSize(size.getLoginNormalTextSize());

        final ImageView closedbtn = findViewById(R.id.closedbtn);
        closedbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the watcher's empty branch, which hides this
                // button and restores the full list a second time.
                SuspendKeyPad.suspendKeyPad(mActivity);
                editTextsearch.setText("");
                bankList.clear();
                bankList.addAll(filterBankList);
                myAdapter.notifyDataSetChanged();
            }
        });

        editTextsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                // Empty input restores the full list and hides the clear button.
                if (seq.length() == 0) {
                    closedbtn.setVisibility(View.GONE);
                    bankList.clear();
                    bankList.addAll(filterBankList);
                    myAdapter.notifyDataSetChanged();

                } else {
                    if (closedbtn.getVisibility() == View.GONE)
                        closedbtn.setVisibility(View.VISIBLE);
                    // Input is trimmed, so "  th " filters the same as "th". Input of only spaces
                    // becomes "", which every entry contains, so the whole list stays.
                    fiterList(seq.toString().trim());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    private void setIntentData(Intent intent) {
        editTextsearch.setHint(getString(R.string.search));
        // Only the first extra found counts, checked in the order state, district, branch; with
        // none of them, the title from registerHeaderLayout stays.
        if (intent.hasExtra("state"))
            headertext.setText(getString(R.string.select_state));
        else if (intent.hasExtra("district"))
            headertext.setText(getString(R.string.district));
        else if (intent.hasExtra("branch"))
            headertext.setText(getString(R.string.branch));


    }

    private void setRecyclerView() {
        // The list comes straight from the intent, so the progress bar shown in onCreate is hidden
        // as soon as the list is set up.
        progress.setVisibility(View.GONE);
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        myAdapter = new BankListAdapter(new OnRecyclerView() {
            @Override
            public void onClick(int position, View view) {

                SuspendKeyPad.suspendKeyPad(mActivity);
                // position indexes the filtered bankList, so the name returned is the one shown in
                // that row, even after filtering.
                setResult(RESULT_OK, new Intent().putExtra("bank_name", bankList.get(position)));
                finish();
            }
        }, bankList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, R.drawable.item_dacorator));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myAdapter);
    }


}
