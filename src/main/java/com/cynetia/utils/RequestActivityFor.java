package com.cynetia.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts other apps for a result on behalf of a screen.
 */
public final class RequestActivityFor {

    /** Request code the capture result comes back with (EditProfileActivity reads it). */
    private static final int CAPTURE_IMAGE = 2222;

    private static final String AUTHORITY = "com.cynetia.rcprovider";

    private RequestActivityFor() {
    }

    /**
     * Opens the camera app to take one picture into imageFile, handed over through the app's
     * FileProvider. frontCamera asks the camera app to start with the selfie camera (a hint that
     * camera apps may ignore).
     */
    public static void captureImage(Activity activity, File imageFile, boolean frontCamera) {
        File parent = imageFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (frontCamera) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        activity.startActivityForResult(intent, CAPTURE_IMAGE);
    }
}
