/*
 * String keys for intent extras; SNAP_NOTES, the only non-final one, keys the snap-note list
 * placed in the camera screen's cancel result.
 */
package com.cynetia.camera;

public class CameraIntentKey {
    public static final String ADD_MORE = "add_more";
    public static final String GALLERY = "gallery";
    public static final String DROPBOX = "dropbox";
    public static final String AUDIO = "audio";
    public static final String DOCS = "docs";
    public static final String OTHER = "other";
    public static String SNAP_NOTES = "SNAP_NOTES";
}
