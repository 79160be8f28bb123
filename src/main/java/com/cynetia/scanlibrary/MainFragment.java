/*
 * Shows the image at the "selectedBitmap" argument as an edit screen with Rotate, Crop, back and
 * Ok controls. The URI is copied into the static Utils.uri, which the rotate and crop handlers
 * pass to the next fragment, so Utils.uri is state shared across these screens. Rotate replaces
 * this fragment in R.id.content while Crop adds CropFragment on top of it, and both go on the back
 * stack so Back returns here. Ok saves the displayed bitmap, queues the previously loaded file for
 * deletion and finishes the host with the new URI. The host is cast to ScanActivityNew, and to
 * BaseActivity for crop analytics, so it must be both.
 */
package com.cynetia.scanlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.cynetia.R;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.font.Sizes;
import com.cynetia.ui.BaseActivity;

import java.io.File;

public class MainFragment extends Fragment {

    private LinearLayout rotate;
    private LinearLayout crop;
    private TextView rotatetext;
    private TextView croptext;
    private ImageView imageView;
    private Uri uri;
    private ImageView leftIcon;
    private Toolbar toolbar;
    private Sizes size;



    private void loadImage() {
        Glide.with(getActivity()).load(Utils.uri).into(imageView);
    }

    /**
     * A fresh Bundle is empty, so this stores a null under the key, and onCreateView reads that
     * null unless the caller sets other arguments.
     */
    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        Parcelable parcelable = args.getParcelable("selectedBitmap");
        args.putParcelable("selectedBitmap", parcelable);
        fragment.setArguments(args);
        return fragment;
    }

    private void setGui(View view) {

        rotate = view.findViewById(R.id.rotate);
        crop = view.findViewById(R.id.crop);
        rotatetext = view.findViewById(R.id.rotatetext);
        croptext = view.findViewById(R.id.croptext);

        // Relies on size, which onCreateView creates before calling setGui.
        rotatetext.setTextSize(size.getFontSize(35.0F));
        rotatetext.setTypeface(CustomTypeFace.SourceSansPro_Regular);

        croptext.setTextSize(size.getFontSize(35.0F));
        croptext.setTypeface(CustomTypeFace.SourceSansPro_Regular);

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Fragment fragment = RotateFragment.newInstance();

                Bundle extras = new Bundle();
                extras.putParcelable("selectedBitmap", Utils.uri);

                fragment.setArguments(extras);


                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace removes this fragment's view, while the crop handler uses add and leaves
                // it underneath; addToBackStack lets Back undo either.
                transaction.replace(R.id.content, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });


        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment = CropFragment.newInstance();

                Bundle extras = new Bundle();
                extras.putParcelable("selectedBitmap", Utils.uri);

                fragment.setArguments(extras);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.content, fragment);
                transaction.addToBackStack(null);
                transaction.commit();

                BaseActivity baseActivity = (BaseActivity) getActivity();
                // Logged after the commit is queued; the cast throws if the host is not a
                // BaseActivity.
                baseActivity.mFirebaseAnalytics.logEvent("UserImageCroppingOption", baseActivity.mUserAnalyticData.getEventParams());

            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.scan_layout, container, false);
        size = new Sizes(getActivity().getResources().getDisplayMetrics());

        setToolBar(view);
        setGui(view);

        imageView = view.findViewById(R.id.sourceImageView);
        // The field uri keeps the originally loaded URI even after writeBitmap reassigns
        // Utils.uri, which is how the old file is found for deletion.
        uri = Utils.uri = getArguments().getParcelable("selectedBitmap");
        // Must follow the imageView lookup, since Glide loads into that view.
        loadImage();
        return view;
    }


    private void setToolBar(View view) {

        toolbar = view.findViewById(R.id.toolbar);
        leftIcon = toolbar.findViewById(R.id.left_icon);
        TextView done = toolbar.findViewById(R.id.done);
        TextView title = toolbar.findViewById(R.id.title);

        title.setTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.BLACK);
        done.setTextColor(Color.WHITE);
        title.setText("Edit");
        done.setText("Ok");
        done.setVisibility(View.VISIBLE);

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Lets the host handle Back, which pops an added fragment from the back stack
                // before finishing the activity.
                getActivity().onBackPressed();

            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is saved until the ImageView holds a BitmapDrawable.
                // This happens outside writeBitmap's try block.
                if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
                    return;
                }
                Bitmap bms = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                writeBitmap(bms);

            }
        });


        ((ScanActivityNew) getActivity()).setSupportActionBar(toolbar);

    }

    private void writeBitmap(Bitmap bm) {

        try {
            // Saves bm under the images folder and makes the returned URI the shared Utils.uri;
            // the field uri still names the file this screen loaded, which is queued for deletion
            // next.
            Utils.uri = Utils.getUri(new File(StorageLoaction.SnapHW_Images), bm);
            ((ScanActivityNew) getActivity()).deletelist.add(uri);
            ((ScanActivityNew) getActivity()).deleteFile();
            Intent intent = new Intent();
            // The result carries the new URI; "grayscale" is added only when the host's
            // isGrayScale flag is set.
            intent.putExtra("scannedResult", Utils.uri);
            if (((ScanActivityNew) getActivity()).isGrayScale) {
                intent.putExtra("grayscale", true);
            }

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
        } catch (Exception e) {
            // Exceptions are printed only; if saving fails, no result is set and the activity is
            // not finished.
            e.printStackTrace();
        }

    }




}
