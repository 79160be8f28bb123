// Stand-in for Firebase Storage (com.google.firebase.storage, not served): a reference is a path in the
// bucket on the app's storage host; only the members the app calls.
package com.google.firebase.storage;

import android.net.Uri;

/** A path in the bucket ("" is the root). */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference at the relative path below this one; extra slashes are dropped. */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(segment);
        }
        return new StorageReference(storage, joined.toString());
    }

    /** Uploads the file at uri to this path on a background thread. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    FirebaseStorage getStorage() {
        return storage;
    }

    /** Where the object is uploaded to and served from. */
    String getUrl() {
        return storage.getBucketUrl() + Uri.encode(path, "/");
    }
}
