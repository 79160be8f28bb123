/*
 * Callbacks a host activity implements to receive image URIs.
 */
package com.cynetia.scanlibrary;

import android.net.Uri;

public interface IScanner {
    public void onBitmapSelect(Uri uri);
    public void onScanFinish(Uri uri);
}
