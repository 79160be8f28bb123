package com.cynetia.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Size;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.engine.CameraEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Plain stand-ins for the devices the media screens use where Robolectric has none: the camera's
 * captured bytes, the system's MediaStore and its thumbnails. The app and the camera library run
 * unchanged.
 */
public final class Devices {
    private Devices() {}

    static void grantMediaPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    /**
     * A back and a front camera with a camcorder profile in Robolectric's camera service, so the
     * library's own Camera1 engine opens them and reports onCameraOpened.
     */
    static void installCameras() {
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            for (int quality : new int[]{CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_LOW}) {
                ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(
                        30, quality, 2, 2, 1_000_000, 30, 640, 480, 3, 96_000, 44_100, 1));
            }
        }
    }

    /** Cameras of Robolectric's camera service that offer the flash modes a phone camera has. */
    @Implements(Camera.class)
    public static class CameraWithFlash extends ShadowCamera {
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            Shadow.<ShadowCamera.ShadowParameters>extract(parameters).setSupportedFlashModes("auto", "on", "off");
            return parameters;
        }
    }

    /**
     * The sensor's picture. Robolectric's camera gives no bytes and the library waits for a bound
     * preview before it asks for a picture, so the stand-in hands the engine the JPEG the way the
     * library's picture recorder does (CameraEngine.onPictureResult), and the library dispatches it.
     */
    static void takePicture(CameraView camera, byte[] jpeg) throws Exception {
        PictureResult.Stub stub = newStub(PictureResult.Stub.class);
        stub.data = jpeg;
        engine(camera).onPictureResult(stub, null);
    }

    /** The recorder's video, handed to the engine as the library's video recorder does. */
    static void takeVideo(CameraView camera, File mp4) throws Exception {
        VideoResult.Stub stub = newStub(VideoResult.Stub.class);
        stub.file = mp4;
        engine(camera).onVideoResult(stub, null);
    }

    private static CameraEngine engine(CameraView camera) throws Exception {
        Field field = CameraView.class.getDeclaredField("mCameraEngine");
        field.setAccessible(true);
        return (CameraEngine) field.get(camera);
    }

    private static <T> T newStub(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** A real JPEG of a w x h picture of one colour, as a camera writes it. */
    public static byte[] jpeg(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public static File write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Whether the cropper (CropImageView) is shown and holds its picture, which it loads on its own thread; a crop before that crops nothing. */
    public static boolean hasPicture(android.view.View cropView) {
        try {
            Field bitmap = com.theartofdev.edmodo.cropper.CropImageView.class.getDeclaredField("bitmap");
            bitmap.setAccessible(true);
            return cropView != null && bitmap.get(cropView) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The head of an MP4 file (ftyp box) as a recorder writes it first. */
    static byte[] mp4() {
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
    }

    /** The result an activity finished with, after checking that it finished. */
    static Intent resultOf(Activity activity, int expectedCode) {
        assertTrue(activity + " finished", activity.isFinishing());
        if (shadowOf(activity).getResultCode() != expectedCode) {
            throw new AssertionError("result " + shadowOf(activity).getResultCode() + " of " + activity);
        }
        return shadowOf(activity).getResultIntent();
    }

    /**
     * The system's media provider ("media" authority): one SQLite table of files with the
     * MediaStore columns the app reads, queried with the app's own selection and order.
     */
    public static MediaStoreProvider installMediaStore() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * The media provider's thumbnails. Robolectric's ImageDecoder cannot read the file descriptor
     * ContentResolver.loadThumbnail opens, so the picture file MediaStore lists is decoded instead.
     */
    @Implements(ContentResolver.class)
    public static class Thumbnails extends ShadowContentResolver {
        @RealObject
        private ContentResolver resolver;

        @Implementation
        protected Bitmap loadThumbnail(Uri uri, Size size, CancellationSignal signal) throws IOException {
            try (Cursor row = resolver.query(uri, new String[]{"_data"}, "_id=?", new String[]{uri.getLastPathSegment()}, null)) {
                Bitmap picture = row.moveToFirst() ? BitmapFactory.decodeFile(row.getString(0)) : null;
                if (picture == null) throw new IOException("no thumbnail for " + uri);
                return picture;
            }
        }
    }

    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER,"
                    + " media_type INTEGER, title TEXT, bucket_display_name TEXT, duration INTEGER)");
            return true;
        }

        /** Adds a file (written to disk) in the given folder; returns its id. */
        public long add(File file, int mediaType, long dateAdded, long durationMs) {
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("date_added", dateAdded);
            row.put("media_type", mediaType);
            row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
            row.put("bucket_display_name", file.getParentFile().getName());
            row.put("duration", durationMs);
            return db.insert("files", null, row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
