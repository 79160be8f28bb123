/*
 * Lets the user crop an image Uri taken from the fragment arguments and saves the result as a
 * 640x640 JPEG. onCreateView sets up the toolbar and the CropImageView, registers this fragment as
 * its listener and starts an asynchronous load. onSetImageUriComplete reports load errors and
 * places the crop window. Tapping Done starts an asynchronous crop whose bitmap arrives in
 * onCropImageComplete and goes to writeBitmap, which saves the file, hands it to an
 * EditProfileActivity host and removes this fragment. The back icon removes the fragment without
 * cropping.
 */
package com.cynetia.ui.profile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cynetia.R;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.Sizes;
import com.cynetia.imageresizer.ImageResizer;
import com.cynetia.scanlibrary.Utils;
import com.cynetia.utils.SnapLog;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class ImageCroperFragment extends Fragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    private CropImageView imageCropView;
    private Toolbar toolbar;
    private ImageView leftIcon;
    private Sizes size;

    /**
     * Read from the "selectedBitmap" argument in onCreateView; both load calls pass it to the crop
     * view.
     */
    private Uri uri;

    /**
     * The view parameter is not used. Removal goes through the host activity's fragment manager,
     * so the fragment must still be attached when this runs.
     */
    private void removeFragment(View view) {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void loadImage() {
        imageCropView.setImageUriAsync(uri);
    }

    public static ImageCroperFragment newInstance() {
        ImageCroperFragment fragment = new ImageCroperFragment();
        Bundle args = new Bundle();
        // onCreateView reads the Uri back under this same key, so any bundle given as arguments
        // must use "selectedBitmap".
        args.putParcelable("selectedBitmap", args.getParcelable("selectedBitmap"));
        fragment.setArguments(args);
        return fragment;
    }

    private void setGui(View view) {
        imageCropView = view.findViewById(R.id.cropImageView);
        imageCropView.setImageUriAsync(uri);
    }

    private void setToolBar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        leftIcon = toolbar.findViewById(R.id.backButton);
        SnapTextView doneText = toolbar.findViewById(R.id.done);
        SnapTextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Crop");
        toolbarTitle.setTextColor(Color.WHITE);
        doneText.setVisibility(View.VISIBLE);
        doneText.setClickable(true);
        leftIcon.setOnClickListener(v -> removeFragment(v));
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is delivered to onCropImageComplete, which onCreateView registers as
                // the listener.
                imageCropView.getCroppedImageAsync();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_crop_fragment, container, false);
        view.setClickable(false);
        size = new Sizes(getActivity().getResources().getDisplayMetrics());
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle such as the one newInstance attaches.
        uri = getArguments().getParcelable("selectedBitmap");
        setToolBar(view);
        setGui(view);
        // The listeners go on the view that setGui looked up, so setGui has to run before these
        // calls.
        imageCropView.setOnSetImageUriCompleteListener(this);
        imageCropView.setAutoZoomEnabled(true);
        imageCropView.setOnCropImageCompleteListener(this);
        imageCropView.resetCropRect();
        loadImage();
        return view;
    }


    private void writeBitmap(Bitmap bitmap) {
        // The name is the current time in milliseconds followed by "_image.jpeg", so each crop is
        // written to a new file.
        File file = new File(StorageLoaction.SnapHW_Capture_Images + "/" + System.currentTimeMillis() + "_image" + "." + "jpeg");
        file.getParentFile().mkdirs();
        // Scaling ignores the aspect ratio: a 1200x900 crop becomes 640x640, so a crop that is not
        // square is stretched.
        bitmap = Bitmap.createScaledBitmap(bitmap, 640, 640, true);
        if (bitmap != null) {
            // If saving fails, nothing further happens and the fragment stays on screen.
            if (ImageResizer.saveToFile(bitmap, file, true)) {
                // Only an EditProfileActivity host receives the file and its flags; with any other
                // host the fragment is just removed.
                if (getActivity() instanceof EditProfileActivity) {
                    ((EditProfileActivity) getActivity()).avatarFile = file;
                    if (((EditProfileActivity) getActivity()).avatarFile.exists()) {
                        ((EditProfileActivity) getActivity()).isFileSelected=true;
                        Utils.uri= Uri.fromFile(file);
                        // The fragment is removed before saveImage is called on the host.
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                        ((EditProfileActivity) getActivity()).saveImage();
                    }
                } else getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A null bitmap is ignored, and the fragment stays open.
        if (result.getBitmap() != null) {
            writeBitmap(result.getBitmap());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SnapLog.print(" onDetach==========");
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        SnapLog.print(String.valueOf(uri));
        // After a load error a toast is shown and the crop window is left as it was.
        if (error != null) {
            Toast.makeText(view.getContext(), "Could not load image", Toast.LENGTH_SHORT).show();
            return;
        }
        int bottom = 0;

        // The crop window is anchored at the top-left corner and is as wide as the display in
        // pixels; its top and bottom are both 0.
        Rect cropRect = new Rect(
                0,
                0,
                getResources().getDisplayMetrics().widthPixels,
                bottom
        );
        imageCropView.setCropRect(cropRect);
    }
}
