/*
 * Crops the image whose URI arrives under the "selectedBitmap" argument and hands the result to
 * the host activity. The host must implement IScanner, which onAttach enforces by throwing
 * otherwise, and the back button also casts it to ScanActivity. onCreateView starts the
 * asynchronous load, onViewCreated then registers this fragment for load and crop callbacks, and
 * onDetach removes them. On a successful crop the bitmap is stored in Utils and the host's
 * onScanFinish receives the view's image URI, so the cropped pixels travel through Utils rather
 * than through the callback.
 */
package com.cynetia.scanlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cynetia.R;
import com.cynetia.font.CustomTypeFace;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropFragment extends Fragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    private CropImageView mCropImageView;

    private IScanner scanner;

    private Button scanButton;

    private ImageView cropIcon;

    /**
     * A fresh Bundle has no entries, so this stores a null under the key; MainFragment's crop
     * handler replaces these arguments with a bundle holding Utils.uri before committing the
     * fragment.
     */
    public static CropFragment newInstance() {
        CropFragment fragment = new CropFragment();
        Bundle args = new Bundle();
        Parcelable parcelable = args.getParcelable("selectedBitmap");
        args.putParcelable("selectedBitmap", parcelable);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throwing here means scanner is non-null whenever handleCropResult runs.
        if (activity instanceof IScanner)
            this.scanner = (IScanner) activity;
        else
            throw new ClassCastException("Activity must implement IScanner");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_crop_image, container, false);

        mCropImageView = v.findViewById(R.id.cropImageView);

        cropIcon = v.findViewById(R.id.cropIcon);

        scanButton = v.findViewById(R.id.scanButton);

        Button back = v.findViewById(R.id.back);

        cropIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCropRect();
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cropping runs asynchronously; the result reaches onCropImageComplete only
                // because onViewCreated registered this fragment as the listener.
                mCropImageView.getCroppedImageAsync();
            }
        });

        back.setTypeface(CustomTypeFace.SourceSansPro_Regular);

        scanButton.setTypeface(CustomTypeFace.SourceSansPro_Regular);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing "selectContent" extra defaults to 4, so without it the back button
                // reopens the camera instead of cancelling.
                int selectContent = getActivity().getIntent().getIntExtra("selectContent",4);
                if(selectContent==4){
                    ((ScanActivity)getActivity()).openCamera();
                }else {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            }
        });

        // Loading starts before onViewCreated registers the listeners; onSetImageUriComplete is
        // empty, so that ordering has no effect.
        mCropImageView.setImageUriAsync(getArguments().getParcelable("selectedBitmap"));

        return v;
    }



    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // On success the bitmap goes to Utils before the host is notified, so a host that reads
        // Utils during onScanFinish sees the new crop. On failure the error is only printed and
        // the fragment stays on screen.
        if (result.isSuccessful()) {
            Utils.setBitmap(result.getBitmap());
            handleCropResult(view.getImageUri(), result.getBitmap());
        } else {
            Exception error = result.getError();
            error.printStackTrace();
        }
    }


    private void handleCropResult(Uri uri, Bitmap bitmap) {
        try {
            // The URI passed is the source image's, not a file for the cropped bitmap; exceptions
            // thrown by the host are printed and swallowed.
            scanner.onScanFinish(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The field is null if the fragment detaches before onCreateView ran; clearing both
        // listeners keeps late asynchronous callbacks from reaching a detached fragment.
        if (mCropImageView != null) {
            mCropImageView.setOnSetImageUriCompleteListener(null);
            mCropImageView.setOnCropImageCompleteListener(null);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCropImageView = view.findViewById(R.id.cropImageView);

        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);

    }


    public void resetCropRect() {
        mCropImageView.resetCropRect();
    }



}
