package com.cynetia.utils;

import android.util.Log;

/**
 * The app's debug log: every message goes to logcat under one tag.
 */
public final class SnapLog {

    private static final String TAG = "CyneTia";

    private SnapLog() {
    }

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
