/*
 * Shows the image held in Utils.uri and lets the user turn it in 90-degree steps, set any angle
 * with a seek bar, or mirror it horizontally or vertically. Turning only changes the view's
 * rotation property, while mirroring replaces the displayed bitmap. Pressing Ok bakes the view
 * rotation into a new bitmap, stores it through Utils.getUri, points Utils.uri at it and opens
 * MainFragment on top. The back icon pops this fragment instead. In both cases the URI passed in
 * the arguments is queued in the host ScanActivityNew's deletelist, so the host must be that
 * activity.
 */
package com.cynetia.scanlibrary;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.cynetia.R;
import com.cynetia.font.Sizes;

public class RotateFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private static final int FLIP_VERTICAL = 0;
    private static final int FLIP_HORIZONTAL = 1;
    private Toolbar toolbar;
    private ImageView imageView, filter, rotate, draw;
    private Uri uri;
    private ImageView leftIcon;
    private AppCompatSeekBar seekbar;
    private Sizes size;
    /**
     * Step counter for the 90-degree button; when that button sets the angle, the view rotation is
     * -90 times this value.
     */
    int rotation = 0;

    /**
     * Loads Utils.uri rather than the argument URI, so the shared static must already hold the
     * image to show when the view is created.
     */
    private void loadImage() {
        Glide.with(getActivity()).load(Utils.uri).into(imageView);


    }


    public static RotateFragment newInstance() {

        RotateFragment myFragment = new RotateFragment();

        Bundle args = new Bundle();
        Bitmap bm = args.getParcelable("selectedBitmap");
        args.putParcelable("selectedBitmap", bm);
        myFragment.setArguments(args);

        return myFragment;
    }

    private void setGui(View v) {

        filter = v.findViewById(R.id.filter);
        rotate = v.findViewById(R.id.rotate);
        draw = v.findViewById(R.id.draw);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The counter runs 1 to 4 and wraps. From 0, clicks give -90, -180, -270 and -360.
                // The fifth click resets 4 to 0 and then steps to 1, giving -90 again. Negative
                // angles turn the view counterclockwise.
                if (rotation > 3)
                    rotation = 0;
                rotation++;
                imageView.setRotation(-(rotation * 90));

            }
        });

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirroring builds a new bitmap from the one on screen and replaces it, so
                // repeated flips stack. The view's rotation is kept separately and still applies
                // on top.
                Bitmap b = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                imageView.setImageBitmap(flipImage(b, FLIP_HORIZONTAL));
            }
        });
        draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap b = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                imageView.setImageBitmap(flipImage(b, FLIP_VERTICAL));

            }
        });
    }

    private void setToolBar(View view) {

        toolbar = view.findViewById(R.id.toolbar);
        leftIcon = toolbar.findViewById(R.id.left);
        TextView done = toolbar.findViewById(R.id.done);
        TextView title = toolbar.findViewById(R.id.item_name);

        title.setText("Rotate");
        done.setText("Ok");


        title.setTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.BLACK);
        done.setTextColor(Color.WHITE);

        done.setVisibility(View.VISIBLE);


        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScanActivityNew) getActivity()).deletelist.add(uri);
                getFragmentManager().popBackStack();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a BitmapDrawable yields pixels to rotate; with any other drawable, Ok does
                // nothing.
                if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
                    return;
                }
                Matrix matrix = new Matrix();
                // Applies the view's current angle to the pixels, whether it came from the step
                // button or the seek bar, so the saved image matches what is shown. For example,
                // -90 gives a bitmap with width and height swapped.
                matrix.postRotate(imageView.getRotation());
                Bitmap b = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

                if (bitmap != null)
                    writeBitmap(bitmap);

                // MainFragment is added over this one and put on the back stack, so this fragment
                // stays underneath it.
                Fragment fragment = MainFragment.newInstance();

                Bundle bundle = new Bundle();
                bundle.putParcelable("selectedBitmap", Utils.uri);
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.content, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        ((ScanActivityNew) getActivity()).setSupportActionBar(toolbar);
    }


    /**
     * The URI this fragment was opened with is queued for deletion before Utils.uri is replaced by
     * the newly written file. The new bitmap is recycled after writing unless createBitmap handed
     * back the displayed bitmap itself, since recycling that one would leave the ImageView drawing
     * a recycled bitmap. Any failure is only logged, and the caller still opens MainFragment with
     * whatever Utils.uri holds.
     */
    private void writeBitmap(Bitmap bitmap) {
        try {

            ((ScanActivityNew) getActivity()).deletelist.add(uri);
            Utils.uri = Utils.getUri(bitmap);

            if (bitmap != ((BitmapDrawable) imageView.getDrawable()).getBitmap())
                bitmap.recycle();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds a mirror matrix, -1 on y for FLIP_VERTICAL or -1 on x for FLIP_HORIZONTAL, and
     * returns a new bitmap of the same size. Any other type returns null.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        // if vertical
        if (type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizontal
        else if (type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
            // unknown type
        } else {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.scan_layout_rotate, container, false);

        size = new Sizes(getActivity().getResources().getDisplayMetrics());
        setToolBar(v);
        setGui(v);
        // The click listeners read imageView only when clicked, so assigning it after setGui is
        // enough.
        imageView = v.findViewById(R.id.imageView);

        // This URI is the one queued for deletion on back or Ok; the picture shown comes from
        // Utils.uri.
        uri = getArguments().getParcelable("selectedBitmap");

        seekbar = v.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(this);
        // A range of 0 to 360 maps progress straight to degrees.
        seekbar.setMax(360);

        loadImage();


        return v;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sets the angle only when the user lets go, as an absolute value that replaces any
     * step-button angle; 360 becomes 0. The step counter is not updated, so the next button press
     * resumes from its own count.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        int prog = seekBar.getProgress();
        if (prog == 360)
            prog = 0;

        imageView.setRotation(prog);

    }
}
