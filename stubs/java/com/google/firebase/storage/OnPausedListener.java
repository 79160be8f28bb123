// Stand-in for Firebase Storage (com.google.firebase.storage, not served): pause callback of an upload.
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
