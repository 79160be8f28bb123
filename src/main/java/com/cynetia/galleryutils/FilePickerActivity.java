/*
 * On create, the screen resets the shared PickerManager and sets its limit, then checks storage
 * permission before loading documents through MediaStoreHelper. The loader's callback is moved
 * onto the UI thread with runOnUiThread, and the list is shown through FileListAdapter. The
 * adapter calls update after each tap, which refreshes the title and the Done button from the
 * shared PickerManager count. Done puts a copy of the selection into the result intent.
 */
package com.cynetia.galleryutils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.galleryutils.adapter.FileListAdapter;
import com.cynetia.ui.BaseActivity;
import com.cynetia.utils.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the documents on the device (MediaStoreHelper.getDocs) for picking. "Done" returns
 * RESULT_OK with the picked files under "SELECTED_PHOTOS". Opened from a chat ("chating") one
 * file may be picked, otherwise up to 10.
 */
public class FilePickerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The limit used when the screen is not opened from a chat.
     */
    private static final int MAX_FILES = 10;

    /**
     * The activity owns this list and hands it to the adapter; showDocs refills it in place so the
     * adapter sees the new contents after notifyDataSetChanged.
     */
    private final ArrayList<MediaFileInfo> docs = new ArrayList<>();
    private FileListAdapter adapter;
    private TextView done, headerTitle, tvEmpty;
    private ProgressBar progress;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        // PickerManager is one object for the whole process, so without this reset, files picked
        // on an earlier picker screen would still count here.
        PickerManager.getInstance().reset();
        // Only the presence of the "chating" extra matters; its value is never read.
        PickerManager.getInstance().setMaxCount(getIntent().hasExtra("chating") ? 1 : MAX_FILES);
        headerTitle = findViewById(R.id.headerTitle);
        done = findViewById(R.id.done);
        tvEmpty = findViewById(R.id.tvEmpty);
        progress = findViewById(R.id.progress);
        findViewById(R.id.back).setOnClickListener(this);
        done.setOnClickListener(this);
        // Done stays hidden until update sees at least one picked file.
        done.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets a second, empty list next to the documents.
        adapter = new FileListAdapter(this, docs, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        // When this returns true, the documents load at once; otherwise loading waits for
        // onPermissionResult.
        if (checkReadWritePermissions(granted -> onPermissionResult(granted))) {
            loadDocs();
        } else {
            // The spinner is hidden while the permission answer is pending.
            progress.setVisibility(View.GONE);
        }
    }

    private void onPermissionResult(boolean granted) {
        if (granted) {
            loadDocs();
        } else {
            progress.setVisibility(View.GONE);
            tvEmpty.setText(R.string.files_permission_needed);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void loadDocs() {
        progress.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        // showDocs touches views, so the result is posted to the UI thread.
        MediaStoreHelper.getDocs(this, files -> runOnUiThread(() -> showDocs(files)));
    }

    private void showDocs(List<MediaFileInfo> files) {
        // The result can arrive after the screen has started closing; it is dropped then.
        if (isFinishing()) return;
        progress.setVisibility(View.GONE);
        docs.clear();
        // A null result is treated as an empty list.
        if (files != null) docs.addAll(files);
        adapter.notifyDataSetChanged();
        // The text is set again because onPermissionResult may have replaced it with the
        // permission message.
        tvEmpty.setText(R.string.no_documents_found);
        tvEmpty.setVisibility(docs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by FileListAdapter after each tap (with its own count; the shared PickerManager count
     * is the one shown).
     */
    public void update(int count) {
        int picked = PickerManager.getInstance().getCurrentCount();
        // With 3 picked, the title is documents_picked filled with 3; with 0, it falls back to the
        // plain documents title.
        headerTitle.setText(picked > 0 ? getString(R.string.documents_picked, picked) : getString(R.string.documents));
        done.setVisibility(picked > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.done) {
            ArrayList<MediaFileInfo> selected = PickerManager.getInstance().getSelectedFiles();
            // Done does nothing while nothing is picked.
            if (selected.isEmpty()) return;
            // getSelectedFiles returns a copy, so later resets of PickerManager do not change the
            // list sent back.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", selected));
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide animation as closing through Done.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
