package com.cynetia.imageresizer;

import android.graphics.Bitmap;

import com.cynetia.imageresizer_operations.ResizeMode;
import com.cynetia.imageresizer_utils.ImageDecoder;
import com.cynetia.imageresizer_utils.ImageOrientation;
import com.cynetia.imageresizer_utils.ImageWriter;

import java.io.File;

/**
 * Shrinks pictures from files for upload and saves bitmaps as JPEG. Pictures are never enlarged
 * and always keep their aspect ratio.
 */
public class ImageResizer {

    private static final int DEFAULT_QUALITY = 100;

    /** Same as resize(file, width, height, ResizeMode.AUTOMATIC). */
    public static Bitmap resize(File original, int width, int height) {
        return resize(original, width, height, ResizeMode.AUTOMATIC);
    }

    /**
     * The picture of the file shrunk to the requested size (see ResizeMode), or null when the
     * file is not a readable picture. For example 4000x3000 into 1024x1365 gives 1365x1024, and
     * 3000x4000 gives 1024x1365.
     */
    public static Bitmap resize(File original, int width, int height, ResizeMode mode) {
        // decode with subsampling first, so a camera picture never needs its full size in memory
        Bitmap decoded = ImageDecoder.decodeFile(original, width, height);
        if (decoded == null) {
            return null;
        }
        int srcWidth = decoded.getWidth();
        int srcHeight = decoded.getHeight();
        int longSide = Math.max(width, height);
        float scale;
        if (ImageOrientation.getOrientation(srcWidth, srcHeight) == ImageOrientation.LANDSCAPE) {
            scale = (float) longSide / srcWidth;
        } else {
            scale = (float) longSide / srcHeight;
        }
        if (scale >= 1f) {
            return decoded;
        }
        int newWidth = Math.max(1, Math.round(srcWidth * scale));
        int newHeight = Math.max(1, Math.round(srcHeight * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, newWidth, newHeight, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    /** Saves as JPEG of full quality. */
    public static boolean saveToFile(Bitmap bitmap, File file) {
        return ImageWriter.writeToFile(bitmap, file, DEFAULT_QUALITY);
    }

    /** Saves as JPEG of full quality; recycle frees the bitmap afterwards. */
    public static boolean saveToFile(Bitmap bitmap, File file, boolean recycle) {
        boolean saved = ImageWriter.writeToFile(bitmap, file, DEFAULT_QUALITY);
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
        return saved;
    }

    /** Saves as JPEG of the given quality (0-100). */
    public static boolean saveToFile(Bitmap bitmap, File file, int quality) {
        return ImageWriter.writeToFile(bitmap, file, quality);
    }
}
