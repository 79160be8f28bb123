package com.cynetia.scanlibrary;

import android.graphics.Bitmap;
import android.net.Uri;

import com.cynetia.constants.StorageLoaction;
import com.cynetia.imageresizer_utils.ImageWriter;

import java.io.File;

/**
 * State shared by the scan screens: the image being edited (uri) and the last cropped bitmap, and
 * the saving of an edited bitmap to a JPEG file.
 */
public class Utils {

    /** The current image of the scan flow; the fragments load it and replace it after each edit. */
    public static Uri uri;

    /** The last cropped picture (set by CropFragment). */
    public static Bitmap bitmap;

    private Utils() {
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        Utils.bitmap = bitmap;
    }

    /** Saves the bitmap as a new JPEG among the captures (a working copy) and returns its file Uri. */
    public static Uri getUri(Bitmap bitmap) {
        return getUri(new File(StorageLoaction.SnapHW_Capture_Images), bitmap);
    }

    /**
     * Saves the bitmap as a new JPEG "IMG_<time>.jpg" in the folder and returns its file Uri; a
     * failed write throws IllegalStateException.
     */
    public static Uri getUri(File folder, Bitmap bitmap) {
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (!ImageWriter.writeToFile(bitmap, file, 90)) {
            throw new IllegalStateException("Could not save the image to " + file);
        }
        return Uri.fromFile(file);
    }
}
