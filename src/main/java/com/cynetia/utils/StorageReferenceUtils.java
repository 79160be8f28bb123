package com.cynetia.utils;

import android.content.Context;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/**
 * Root of the storage bucket the app uploads attachments and thumbnails to.
 */
public final class StorageReferenceUtils {

    private StorageReferenceUtils() {
    }

    public static StorageReference getStorageRef(Context context) {
        return FirebaseStorage.getInstance().getReference();
    }
}
