/*
 * Builds one MediaStore query from the document extensions, runs it on a background thread and
 * turns each row whose file still exists into a MediaFileInfo. onPostExecute then hands the list
 * to the callback. The task keeps only the ContentResolver, not the activity. A failing query
 * still returns the rows collected before the failure.
 */
package com.cynetia.galleryutils.adapter.cursors;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.cynetia.constants.MediaType;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.galleryutils.adapter.cursors.loadercallbacks.FileResultCallback;
import com.cynetia.utils.FileUtils;
import com.cynetia.utils.MediaFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Finds the documents on the device (the file types of StorageLoaction.FILE_EXTENSIONS that are
 * not pictures or videos) through MediaStore, off the main thread, newest first, and hands them
 * to the callback on the main thread. Documents get media type 2, audio files 4.
 */
public class DocScannerTask extends AsyncTask<Void, Void, List<MediaFileInfo>> {

    /**
     * These are dropped from the query even when FILE_EXTENSIONS lists them.
     */
    private static final List<String> MEDIA_EXTENSIONS = Arrays.asList("png", "jpg", "mp4", "mov");
    /**
     * Among the queried extensions, these become MediaType.AUDIO and every other one becomes
     * MediaType.FILE.
     */
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "mpa", "m4a");

    private final ContentResolver contentResolver;
    private final FileResultCallback<MediaFileInfo> resultCallback;

    public DocScannerTask(FragmentActivity activity, FileResultCallback<MediaFileInfo> fileResultCallback) {
        this.contentResolver = activity.getContentResolver();
        this.resultCallback = fileResultCallback;
    }

    @Override
    protected List<MediaFileInfo> doInBackground(Void... voids) {
        // The list is deduplicated so that each extension adds exactly one LIKE clause and one
        // argument.
        List<String> extensions = new ArrayList<>();
        for (String ext : StorageLoaction.FILE_EXTENSIONS) {
            if (!MEDIA_EXTENSIONS.contains(ext) && !extensions.contains(ext)) {
                extensions.add(ext);
            }
        }
        // Gives one placeholder per extension. For example pdf and doc give "_data LIKE ? OR _data
        // LIKE ?" with the arguments "%.pdf" and "%.doc". With no extensions the selection is
        // empty, but the list check in the loop then rejects every row.
        StringBuilder selection = new StringBuilder();
        String[] args = new String[extensions.size()];
        for (int i = 0; i < extensions.size(); i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%." + extensions.get(i);
        }
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA};
        Uri uri = MediaStore.Files.getContentUri("external");
        List<MediaFileInfo> documents = new ArrayList<>();
        // Try-with-resources closes the cursor on every path. Sorting by DATE_ADDED DESC puts the
        // newest files first.
        try (Cursor cursor = contentResolver.query(uri, projection, selection.toString(), args,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            // The query can return null, and then the result is an empty list.
            if (cursor == null) {
                return documents;
            }
            while (cursor.moveToNext()) {
                // Column 1 is DATA, following the projection order (_ID, DATA).
                String path = cursor.getString(1);
                // A MediaStore row can outlive its file, so rows without a file on disk are
                // skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // LIKE matches any case ("A.PDF"); the extension is kept in lower case
                String ext = FileUtils.getExtension(path).toLowerCase(Locale.ENGLISH);
                // A row is kept only if the extension FileUtils extracts is itself one of the
                // queried ones.
                if (!extensions.contains(ext)) {
                    continue;
                }
                MediaFileInfo info = new MediaFileInfo();
                // The _ID read from column 0 is kept as an int.
                info.media_id = cursor.getInt(0);
                info.path = path;
                info.name = new File(path).getName();
                info.extension = ext;
                info.media_type = AUDIO_EXTENSIONS.contains(ext) ? MediaType.AUDIO : MediaType.FILE;
                info.source_type = "local";
                documents.add(info);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return documents;
    }

    @Override
    protected void onPostExecute(List<MediaFileInfo> documents) {
        // With no callback the result is dropped.
        if (resultCallback != null) {
            resultCallback.onResultCallback(documents);
        }
    }
}
