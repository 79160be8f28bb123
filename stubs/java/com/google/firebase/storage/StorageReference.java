// Stand-in for Firebase Storage (com.google.firebase.storage, not served): a reference is a path in the
// local bucket folder; only the members the app calls.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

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

    /** Copies the file at uri to this path on a background thread. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    /** A file:// Uri of the stored object; fails when nothing is stored at this path. */
    public Task<Uri> getDownloadUrl() {
        File file = getFile();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: /" + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    FirebaseStorage getStorage() {
        return storage;
    }

    File getFile() {
        return new File(storage.getRoot(), path);
    }
}
