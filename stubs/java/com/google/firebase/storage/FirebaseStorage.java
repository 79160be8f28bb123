// Stand-in for Firebase Storage (com.google.firebase.storage, not served): the bucket is the app's storage
// host (com.cynetia.ServerConfig.STORAGE_URL; here the backend stand-in server, stubs/server), which keeps
// each uploaded object and serves it under that prefix; only the members the app calls.
package com.google.firebase.storage;

import android.content.Context;

import com.cynetia.ServerConfig;

/** The storage service. An object at <path> is uploaded to, and served from, STORAGE_URL + <path>. */
public class FirebaseStorage {

    private final Context context;
    private final String bucketUrl;

    private FirebaseStorage(Context context, String bucketUrl) {
        this.context = context;
        this.bucketUrl = bucketUrl;
    }

    /** The storage of the running application. */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(currentApplication(), ServerConfig.getSTORAGE_URL());
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    Context getContext() {
        return context;
    }

    String getBucketUrl() {
        return bucketUrl;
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
