/*
 * Starts a document scan: getDocs builds a DocScannerTask from the activity and the callback that
 * receives MediaFileInfo results, then calls execute on it.
 */
package com.cynetia.galleryutils;

import androidx.fragment.app.FragmentActivity;

import com.cynetia.galleryutils.adapter.cursors.DocScannerTask;
import com.cynetia.galleryutils.adapter.cursors.loadercallbacks.FileResultCallback;
import com.cynetia.utils.MediaFileInfo;

public class MediaStoreHelper {

  public static void getDocs(final FragmentActivity activity, final FileResultCallback<MediaFileInfo> fileResult) {
      final DocScannerTask scanner = new DocScannerTask(activity, fileResult);
    scanner.execute();
  }
}
