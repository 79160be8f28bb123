// Stand-in for Firebase Storage (com.google.firebase.storage, not served): the bucket is a local folder,
// the app's files dir / "firebase-storage"; only the members the app calls.
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

/** The storage service. Objects live under the app's files dir in "firebase-storage/<path>". */
public class FirebaseStorage {

    private final Context context;

    private FirebaseStorage(Context context) {
        this.context = context;
    }

    /** The storage of the running application. */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(currentApplication());
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    Context getContext() {
        return context;
    }

    File getRoot() {
        return new File(context.getFilesDir(), "firebase-storage");
    }

    // The real service takes its context from the initialised Firebase app; the stand-in asks the
    // framework for the running application, so it needs no Firebase set-up.
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application for FirebaseStorage", e);
        }
    }
}
