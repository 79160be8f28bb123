// Stand-in for Firebase Storage (com.google.firebase.storage, not served): progress callback of an upload.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
