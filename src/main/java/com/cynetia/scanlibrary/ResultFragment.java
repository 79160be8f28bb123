/*
 * Shows the bitmap held in Utils, lets the user switch between original, black-and-white,
 * grayscale and sepia-tinted versions and rotate the preview in quarter turns, and on Done saves
 * the chosen bitmap and finishes the host with its URI. Filtered bitmaps are built lazily from
 * original and cached, and setImage records the one on screen in transformed. The isPressed flag
 * gates every filter and Done click: each click clears it, setActiveView sets it again, and Done
 * leaves it cleared unless saving fails. Rotation is applied only to the view until Done, which
 * rotates the bitmap to match rotationCounter.
 */
package com.cynetia.scanlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cynetia.R;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.SnapLog;
import com.cynetia.utils.UserAnalyticData;

import java.io.File;

public class ResultFragment extends Fragment {

    private View view;
    private Bitmap original;
    private Bitmap grayBmp;
    private Bitmap magicBmp;
    private Bitmap blackWhiteBmp;
    private TextView originalButton;
    private TextView MagicColorButton;
    private TextView grayModeButton;
    private TextView doneButton;
    private TextView bwButton;
    private Bitmap transformed;
    private ImageView scannedImageView;
    /**
     * Holds the next quarter turn to apply; after n rotate clicks the preview stands at
     * -(rotationCounter - 1) * 90 degrees, with 1 and 5 both meaning upright.
     */
    int rotationCounter = 1;
    /**
     * Set by the gray and black-and-white filters and cleared by original and magic; Done reports
     * it as the "grayscale" extra.
     */
    boolean isGrayScale = false;
    /**
     * Click gate shared by the filter and Done listeners; it starts true so the first click is
     * accepted.
     */
    boolean isPressed = true;
    public UserAnalyticData mUserAnalyticData;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Also stores the bitmap in original, the source every filter and Done fall back to; in the
     * shown code Utils receives its bitmap from CropFragment's crop result.
     */
    private Bitmap getBitmap() {
        Bitmap bitmap = Utils.getBitmap();
        original = bitmap;
        return bitmap;
    }

    private void init() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mUserAnalyticData = UserAnalyticData.getInstance(getActivity());
        scannedImageView = view.findViewById(R.id.scannedImage);
        originalButton = view.findViewById(R.id.original);
        originalButton.setOnClickListener(new OriginalButtonClickListener());
        MagicColorButton = view.findViewById(R.id.magicColor);
        MagicColorButton.setOnClickListener(new MagicColorButtonClickListener());
        grayModeButton = view.findViewById(R.id.grayMode);
        grayModeButton.setOnClickListener(new GrayButtonClickListener());
        bwButton = view.findViewById(R.id.BWMode);
        originalButton.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        MagicColorButton.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        grayModeButton.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        bwButton.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        bwButton.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        bwButton.setOnClickListener(new BWButtonClickListener());
        // The local shadows the field, but getBitmap has already assigned the field.
        Bitmap original = getBitmap();
        setScannedImage(original);
        doneButton = view.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new DoneButtonClickListener());


        view.findViewById(R.id.iconRotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: clicks set the view to -90, -180, -270 and -360 degrees while the counter
                // goes 2, 3, 4, 5; the fifth click sees 5, resets to 1 and shows -90 again.
                if (rotationCounter > 4) rotationCounter = 1;
                scannedImageView.setRotation(-(rotationCounter * 90));
                rotationCounter++;
                mFirebaseAnalytics.logEvent("ImageFilterRotate", mUserAnalyticData.getEventParams());
            }
        });

        view.findViewById(R.id.cropIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before leaving so a second tap cannot call onBackPressed again.
                view.setClickable(false);
                getActivity().onBackPressed();
            }
        });

        // Highlights Original as the starting filter and opens the click gate.
        setActiveView(1);

    }

    /**
     * All four buttons are first reset to white text with white-tinted icons, then the one for
     * index gets #0078FF text and its untinted icon: 1 original, 2 black-and-white, 3 gray, any
     * other value magic. Setting isPressed here is what lets the next filter or Done click
     * through.
     */
    private void setActiveView(int index){

        isPressed = true;

        originalButton.setTextColor(Color.WHITE);
        originalButton.setCompoundDrawablesWithIntrinsicBounds(null, ImageUtils.getTintDrawable(getActivity(),R.drawable.ic_original_active, R.color.white), null, null);


        MagicColorButton.setTextColor(Color.WHITE);
        MagicColorButton.setCompoundDrawablesWithIntrinsicBounds(null, ImageUtils.getTintDrawable(getActivity(),R.drawable.ic_magic_touch_active, R.color.white), null, null);


        grayModeButton.setTextColor(Color.WHITE);
        grayModeButton.setCompoundDrawablesWithIntrinsicBounds(null, ImageUtils.getTintDrawable(getActivity(),R.drawable.ic_grayscale_active, R.color.white), null, null);

        bwButton.setTextColor(Color.WHITE);
        bwButton.setCompoundDrawablesWithIntrinsicBounds(null, ImageUtils.getTintDrawable(getActivity(),R.drawable.ic_b_w_active, R.color.white), null, null);


        int activeColor = Color.parseColor("#0078FF");

        if(index==1){
            originalButton.setTextColor(activeColor);
            originalButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_original_active,0,0);
        }else if(index==2){
            bwButton.setTextColor(activeColor);
            bwButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_b_w_active,0,0);
        }else if(index==3){
            grayModeButton.setTextColor(activeColor);
            grayModeButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_grayscale_active,0,0);
        }else{
            MagicColorButton.setTextColor(activeColor);
            MagicColorButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_magic_touch_active,0,0);
        }

    }



    private class DoneButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // After a successful Done the gate stays closed, so later filter and Done clicks
            // return at once.
            if (isPressed) {
                isPressed = false;
            } else {
                return;
            }

            view.setClickable(false);
            // The "scannedResult" argument must hold a Uri, since this runs outside the try block;
            // its path names the input file that may be deleted after saving.
            Parcelable parcelable = getArguments().getParcelable("scannedResult");
            File file = new File(((Uri) parcelable).getPath());

            Intent data = new Intent();
            Bitmap bitmap = transformed;

            // transformed stays null until a filter button is pressed, so Done then saves
            // original.
            if (bitmap == null) {
                bitmap = original;
            }

            // Counter values 2, 3 and 4 mean the preview is turned; 1 and 5 are upright. Example:
            // two rotate clicks leave 3, so the bitmap is rotated by -180 degrees to match the
            // -180 preview. If createBitmap fails, the unrotated bitmap is used.
            if (rotationCounter > 1 && rotationCounter < 5) {
                try {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-(rotationCounter - 1) * 90);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    SnapLog.print(bitmap.getWidth() + "x" + bitmap.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = transformed;
                    if (bitmap == null) {
                        bitmap = original;
                    }
                }

            }

            try {

                File selectedFile = new File(StorageLoaction.SnapHW_Images);

                // Only the presence of the "SNAP_NOTES" extra, not its value, selects the notes
                // folder.
                if (getActivity().getIntent().hasExtra("SNAP_NOTES")) selectedFile = new File(StorageLoaction.SnapHW_Notes);

                data.putExtra("scannedResult", Utils.getUri(selectedFile, bitmap));

                // The input file is removed only when it exists and its path contains one of these
                // three folder names; other inputs are left alone.
                if (file.exists() && (file.getAbsolutePath().contains("/RC_CaptureImages") || file.getAbsolutePath().contains("/Sent") || file.getAbsolutePath().contains("/RC_Images"))) {
                    file.delete();
                }

                if (isGrayScale) {
                    data.putExtra("grayscale", true);
                }

                data.setType("image/jpeg");
                getActivity().setResult(Activity.RESULT_OK, data);
                System.gc();
                getActivity().finish();

            } catch (Exception e) {
                // Reopening the gate and the button lets the user retry after a failed save.
                e.printStackTrace();
                isPressed = true;
                view.setClickable(true);
            }

        }

    }

    /**
     * Builds a new bitmap of the same size and config and draws the source through a matrix giving
     * each colour channel the same value, 0.33 of R+G+B plus 80, with alpha unchanged. Example: a
     * pixel of (100, 150, 200) gives 0.33*450+80 = 228.5 for all three channels, a light gray;
     * results above 255 are clamped by the filter.
     */
    public static Bitmap setBlackAndWhite(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpMonochrome = Bitmap.createBitmap(width, height, bmpOriginal.getConfig());
        Canvas canvas = new Canvas(bmpMonochrome);

        Paint paint = new Paint();
        ColorMatrix mat = new ColorMatrix();
        float brightness = 80; // normal/default value is 0
        mat.set(new float[]
                {
                        .33f, .33f, .33f, 0, brightness,
                        .33f, .33f, .33f, 0, brightness,
                        .33f, .33f, .33f, 0, brightness,
                        0, 0, 0, 1, 0
                });
        // average the channels into gray and brighten the result
        paint.setColorFilter(new ColorMatrixColorFilter(mat));
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);

        return bmpMonochrome;
    }


    private class GrayButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mFirebaseAnalytics.logEvent("ImageFilterGrayScale", mUserAnalyticData.getEventParams());
            if (isPressed) {
                isPressed = false;
            } else {
                return;
            }
            isGrayScale = true;
            // Built once from original and reused on later clicks.
            if (grayBmp == null) {
                grayBmp = toGrayscale(original);
            }
            setImage(grayBmp);

            setActiveView(3);

        }

    }

    private class MagicColorButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mFirebaseAnalytics.logEvent("ImageFilterMagic", mUserAnalyticData.getEventParams());
            if (isPressed) {
                isPressed = false;
            } else {
                return;
            }

            isGrayScale = false;

            if (magicBmp == null) {
                // Cached like the gray and black-and-white versions, so the sepia pass runs at
                // most once per fragment.
                magicBmp = ConvertToSepia(original);
            }

            setImage(magicBmp);
            setActiveView(4);


        }

    }


    private class BWButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mFirebaseAnalytics.logEvent("ImageFilterBlackWhite", mUserAnalyticData.getEventParams());
            if (isPressed) {
                isPressed = false;
            } else {
                return;
            }
            isGrayScale = true;

            if (blackWhiteBmp == null) {
                blackWhiteBmp = setBlackAndWhite(original);
            }

            setImage(blackWhiteBmp);
            setActiveView(2);


        }

    }

    private class OriginalButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (isPressed) {
                isPressed = false;
            } else {
                return;
            }

            isGrayScale = false;
            setActiveView(1);

            setImage(original);

        }


    }

    /**
     * transformed is what Done saves, so every filter must go through here; setScannedImage at
     * startup bypasses it and leaves transformed null.
     */
    private void setImage(Bitmap bitmap) {
        transformed = bitmap;
        scannedImageView.setImageBitmap(bitmap);
    }


    /**
     * Copies the source into a mutable ARGB_8888 bitmap and redraws that copy onto itself through
     * sepia weights: R = .393R+.769G+.189B, G = .349R+.686G+.168B, B = .272R+.534G+.131B. Example:
     * a gray pixel (100, 100, 100) becomes about (135, 120, 94).
     */
    public Bitmap ConvertToSepia(Bitmap bmpOriginal) {
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1});

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

        Bitmap bitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(f);

        Canvas myCanvas = new Canvas(bitmap);
        myCanvas.drawBitmap(bitmap, 0, 0, paint);

        return bitmap;

    }

    private int truncate(int color) {
        if (color < 0) {
            return 0;
        } else if (color > 255) {
            return 255;
        }
        return color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; init must run after this assignment because it looks up every
        // child through view.
        view = inflater.inflate(R.layout.result_layout, null);
        init();
        return view;
    }

    public void setScannedImage(Bitmap scannedImage) {
        scannedImageView.setImageBitmap(scannedImage);
    }




    /**
     * setSaturation(0) replaces each pixel with its luminance-weighted gray while keeping alpha,
     * and the result is a new ARGB_8888 bitmap whatever the source config.
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpMonochrome = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpMonochrome);
        Paint paint = new Paint();
        ColorMatrix ma = new ColorMatrix();
        ma.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(ma);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpMonochrome;
    }



}
