package com.cynetia.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynetia.R;

import java.io.File;
import java.io.IOException;

/**
 * Image helpers: avatars, tinted backgrounds, EXIF rotation, MediaStore thumbnails and durations,
 * capture files and the gallery scan of new pictures.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** Loads a profile picture as a circle; without a URL the default avatar is shown. */
    public static void loadAvatar(ImageView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("null")) {
            view.setImageResource(R.drawable.avatar8);
            return;
        }
        Glide.with(view.getContext().getApplicationContext())
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.avatar8)
                        .error(R.drawable.avatar8))
                .into(view);
    }

    /** A copy of a drawable resource tinted with a colour resource. */
    public static Drawable getTintDrawable(Context context, int drawableRes, int colorRes) {
        return tint(context, drawableRes, ContextCompat.getColor(context, colorRes));
    }

    /** Sets a drawable resource tinted with a colour (not a resource id) as the view's background. */
    public static void setBGCompactTintDrawable(View view, int drawableRes, int color) {
        view.setBackground(tint(view.getContext(), drawableRes, color));
    }

    public static void setBgDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    private static Drawable tint(Context context, int drawableRes, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Turns a decoded picture upright as the EXIF orientation of its file says. A file without
     * (readable) EXIF gives the bitmap back unchanged; a null bitmap gives null.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
            default:
                return bitmap;
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** The MediaStore thumbnail of an image or (media type 3) a video, or null if it has none. */
    @SuppressWarnings("deprecation")
    public static Bitmap getThumbnail(ContentResolver resolver, int mediaId, int mediaType) throws IOException {
        boolean video = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri base = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return resolver.loadThumbnail(ContentUris.withAppendedId(base, mediaId), new Size(512, 384), null);
        }
        if (video) {
            return MediaStore.Video.Thumbnails.getThumbnail(resolver, mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null);
        }
        return MediaStore.Images.Thumbnails.getThumbnail(resolver, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    /** Duration in milliseconds of a MediaStore video, 0 when unknown. */
    public static long getDuration(ContentResolver resolver, int mediaId) {
        String[] projection = {MediaStore.Video.Media.DURATION};
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(mediaId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return 0;
    }

    /**
     * A new, not yet existing file prefix + time + suffix in the given folder, e.g.
     * ".../RC_CaptureImages/IMG_1612345678901.jpg". The folder is created; if it cannot be, the
     * app's own files folder is used.
     */
    public static File makeTempFile(Context context, String folder, String prefix, String suffix) {
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            File own = context.getExternalFilesDir(null);
            dir = own != null ? own : context.getFilesDir();
        }
        File file;
        long time = System.currentTimeMillis();
        do {
            file = new File(dir, prefix + time++ + suffix);
        } while (file.exists());
        return file;
    }

    /** Asks the media scanner to add a new picture file to the gallery. */
    public static void addPicInGallery(Context context, Uri uri) {
        if (context == null || uri == null || uri.getPath() == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{uri.getPath()}, null, null);
    }
}
