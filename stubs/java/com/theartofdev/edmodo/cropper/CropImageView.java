// Stand-in for the Android Image Cropper (com.theartofdev.edmodo.cropper, not served): a view that loads an
// image from its Uri, shows it with a crop rectangle the user can move and resize, and crops the bitmap to
// that rectangle on a background thread. Only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends View, whereas the library's CropImageView is a FrameLayout holding an image view and a
 * crop overlay. Here an image is sampled down to at most 2048 pixels a side, and setCropRect and
 * getCroppedImageAsync both work in the pixels of that loaded bitmap. The library maps its crop
 * window to the original image, and when the image was sampled down it crops again from the Uri at
 * full size.
 */
public class CropImageView extends View {

    /** Told when an image started by setImageUriAsync is loaded (error == null) or failed. */
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    /** Told when a crop started by getCroppedImageAsync is done. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the cropped bitmap, or the error that stopped it. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    /** Largest side of a loaded image; bigger images are sampled down. */
    private static final int MAX_SIDE = 2048;
    /** Smallest crop side, in image pixels. */
    private static final int MIN_CROP = 40;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float touchRadius;

    private Uri imageUri;
    private Bitmap bitmap;
    private final RectF cropRect = new RectF();
    private boolean autoZoomEnabled;
    private int loadGeneration;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    // Touch: which edges follow the finger (an inside touch moves the whole rectangle).
    private boolean moveLeft, moveTop, moveRight, moveBottom, moveAll;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        shadePaint.setColor(0xAA000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    /** Zooms the shown image in on a crop rectangle smaller than half of it. */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
        updateMatrix();
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /** Loads the image on a background thread; the newest call wins. */
    public void setImageUriAsync(Uri uri) {
        imageUri = uri;
        final int generation = ++loadGeneration;
        final Context context = getContext();
        WORKER.execute(() -> {
            Bitmap loaded = null;
            Exception error = null;
            try {
                loaded = decode(context, uri);
            } catch (Exception e) {
                error = e;
            }
            final Bitmap result = loaded;
            final Exception failure = error;
            mainHandler.post(() -> {
                if (generation != loadGeneration) return;
                if (result != null) {
                    bitmap = result;
                    resetCropRect();
                }
                if (onSetImageUriCompleteListener != null) {
                    onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, failure);
                }
            });
        });
    }

    private static Bitmap decode(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) throw new IOException("Not an image: " + uri);
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        }
        if (degrees == 0) return decoded;
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
    }

    /**
     * Sets the crop rectangle, in image pixels; it is kept inside the image and at least MIN_CROP a side.
     * An empty rectangle (no width or height) sets none, as in the library: the crop window stays as it is.
     */
    public void setCropRect(Rect rect) {
        if (bitmap == null || rect.isEmpty()) return;
        cropRect.set(rect);
        fitCropRect();
        updateMatrix();
    }

    /** Makes the crop rectangle the whole image again. */
    public void resetCropRect() {
        if (bitmap == null) return;
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        updateMatrix();
    }

    /** Crops the image to the crop rectangle on a background thread and hands the result to the listener. */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final Rect rect = new Rect();
        cropRect.round(rect);
        WORKER.execute(() -> {
            Bitmap cropped = null;
            Exception error = null;
            try {
                if (source == null) throw new IllegalStateException("No image to crop");
                cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
            } catch (Exception e) {
                error = e;
            }
            final CropResult result = new CropResult(cropped, error);
            mainHandler.post(() -> {
                if (onCropImageCompleteListener != null) onCropImageCompleteListener.onCropImageComplete(this, result);
            });
        });
    }

    private void fitCropRect() {
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        float minWidth = Math.min(MIN_CROP, width), minHeight = Math.min(MIN_CROP, height);
        cropRect.left = clamp(cropRect.left, 0, width - minWidth);
        cropRect.top = clamp(cropRect.top, 0, height - minHeight);
        cropRect.right = clamp(cropRect.right, cropRect.left + minWidth, width);
        cropRect.bottom = clamp(cropRect.bottom, cropRect.top + minHeight, height);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Fits the image (or, with auto zoom, the area around a small crop rectangle) into the view. */
    private void updateMatrix() {
        imageMatrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (autoZoomEnabled && cropRect.width() < shown.width() / 2 && cropRect.height() < shown.height() / 2) {
                float halfWidth = cropRect.width(), halfHeight = cropRect.height();
                shown.set(Math.max(0, cropRect.centerX() - halfWidth), Math.max(0, cropRect.centerY() - halfHeight),
                        Math.min(shown.right, cropRect.centerX() + halfWidth), Math.min(shown.bottom, cropRect.centerY() + halfHeight));
            }
            RectF target = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            imageMatrix.setRectToRect(shown, target, Matrix.ScaleToFit.CENTER);
        }
        imageMatrix.invert(inverse);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF crop = new RectF(cropRect);
        imageMatrix.mapRect(image);
        imageMatrix.mapRect(crop);
        canvas.drawRect(image.left, image.top, image.right, crop.top, shadePaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shadePaint);
        canvas.drawRect(crop, borderPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF crop = new RectF(cropRect);
                imageMatrix.mapRect(crop);
                float x = event.getX(), y = event.getY();
                boolean inY = y > crop.top - touchRadius && y < crop.bottom + touchRadius;
                boolean inX = x > crop.left - touchRadius && x < crop.right + touchRadius;
                moveLeft = inY && Math.abs(x - crop.left) < touchRadius;
                moveRight = inY && Math.abs(x - crop.right) < touchRadius;
                moveTop = inX && Math.abs(y - crop.top) < touchRadius;
                moveBottom = inX && Math.abs(y - crop.bottom) < touchRadius;
                moveAll = !(moveLeft || moveRight || moveTop || moveBottom) && crop.contains(x, y);
                if (!(moveLeft || moveRight || moveTop || moveBottom || moveAll)) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                lastX = point[0];
                lastY = point[1];
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = point[0] - lastX, dy = point[1] - lastY;
                lastX = point[0];
                lastY = point[1];
                if (moveAll) {
                    dx = clamp(dx, -cropRect.left, bitmap.getWidth() - cropRect.right);
                    dy = clamp(dy, -cropRect.top, bitmap.getHeight() - cropRect.bottom);
                    cropRect.offset(dx, dy);
                } else {
                    float width = bitmap.getWidth(), height = bitmap.getHeight();
                    float minWidth = Math.min(MIN_CROP, width), minHeight = Math.min(MIN_CROP, height);
                    if (moveLeft) cropRect.left = clamp(cropRect.left + dx, 0, cropRect.right - minWidth);
                    if (moveRight) cropRect.right = clamp(cropRect.right + dx, cropRect.left + minWidth, width);
                    if (moveTop) cropRect.top = clamp(cropRect.top + dy, 0, cropRect.bottom - minHeight);
                    if (moveBottom) cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + minHeight, height);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveLeft = moveRight = moveTop = moveBottom = moveAll = false;
                updateMatrix();
                return true;
            default:
                return true;
        }
    }
}
