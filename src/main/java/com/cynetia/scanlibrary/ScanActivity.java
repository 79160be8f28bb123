/*
 * Gets a photo from one of three sources and hands it on to CropFragment and then ResultFragment
 * inside R.id.content. The sources are the system camera (request 2), CameraActivity (request
 * 2222, used when the launching intent has a classroom extra), or a file path passed as
 * ImageBasePath. A system camera photo is resized, rotated via ImageUtils, written through
 * Utils.getUri and passed to onBitmapSelect, which opens the crop screen. CameraActivity results
 * are instead returned to the caller directly. picFile tracks the one working file; it is saved
 * across recreation and deleted on cancel or when a newer file replaces it. The selectContent
 * extra, where the default 4 means camera, decides both the first screen and what back does once a
 * single screen remains.
 */
package com.cynetia.scanlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.cynetia.R;
import com.cynetia.camera.CameraActivity;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.imageresizer.ImageResizer;
import com.cynetia.imageresizer_operations.ResizeMode;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.FileUtils;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.SnapLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScanActivity extends BaseActivity implements IScanner {

    /**
     * The current working image: the capture target, the file CameraActivity returned, or the file
     * behind the URI given to onBitmapSelect.
     */
    private File picFile;

    private File createImageFile() {
        // The name has one-second resolution, so two captures within the same second reuse one
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(StorageLoaction.SnapHW_Capture_Images, "IMG_" + timeStamp + ".jpg");
    }

    void deleteFile() {
        if (picFile != null && picFile.exists())
            picFile.delete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request 2 means the system camera wrote into picFile. The image is resized to the
        // default size and rotated, then postImagePick continues to cropping without finishing; a
        // null bitmap cancels instead.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 2)) {

            Bitmap bitmap = ImageResizer.resize(picFile, StorageLoaction.DEFAULT_IMAGE_WIDTH_SIZE, StorageLoaction.DEFAULT_IMAGE_HEIGHT_SIZE, ResizeMode.AUTOMATIC);
            bitmap = ImageUtils.rotateBitmap(picFile.getAbsolutePath(), bitmap);
            if (bitmap != null) {
                postImagePick(bitmap);
                return;
            } else {
                deleteFile();
                setResult(RESULT_CANCELED);
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 2222) {

            // CameraActivity was cancelled, and its data intent is passed back as it is.
            setResult(RESULT_CANCELED, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2222) {

            // Only JPEG results are reprocessed: they are resized, rotated and copied into the
            // notes folder when SNAP_NOTES is set, or the images folder otherwise. The new URI
            // goes in scannedResult and grayscale is set. Any other type is returned unchanged.
            String type = data.getType();
            if (type.equals("image/jpeg")) {
                picFile = new File(data.getData().getPath());
                Bitmap bitmap = ImageResizer.resize(picFile, StorageLoaction.DEFAULT_IMAGE_WIDTH_SIZE, StorageLoaction.DEFAULT_IMAGE_HEIGHT_SIZE, ResizeMode.AUTOMATIC);
                bitmap = ImageUtils.rotateBitmap(picFile.getAbsolutePath(), bitmap);
                if (bitmap == null) {
                    deleteFile();
                    setResult(RESULT_CANCELED);
                } else {
                    String fileLoc = getIntent().hasExtra("SNAP_NOTES") ? StorageLoaction.SnapHW_Notes : StorageLoaction.SnapHW_Images;
                    data.putExtra("scannedResult", Utils.getUri(new File(fileLoc), bitmap));
                    data.putExtra("grayscale", true);
                    data.setType("image/jpeg");
                    setResult(RESULT_OK, data);
                }
            } else
                setResult(RESULT_OK, data);
        } else {
            // Any other combination, such as a cancelled capture, removes the working file and
            // cancels.
            deleteFile();
            setResult(RESULT_CANCELED);
        }

        // Every branch except a successful request 2 ends the activity here.
        finish();

    }

    @Override
    public void onBackPressed() {
        // With one screen left, camera mode goes back to taking a new photo rather than leaving.
        // Gallery mode deletes the file, clears Utils.bitmap and ends with RESULT_CANCELED.
        // super.onBackPressed runs in all remaining cases, popping the top screen when more than
        // one is stacked.
        if (getIntent().getIntExtra("selectContent", 4) == 4) {//by camera
            if (getFragmentManager().getBackStackEntryCount() == 1) {
                openCamera();
                return;
            }
        } else {//by gallery
            if (getFragmentManager().getBackStackEntryCount() == 1) {
                deleteFile();
                Utils.bitmap = null;
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onBitmapSelect(Uri uri) {
        // The previous working file is removed before picFile is pointed at the new URI's path, so
        // only one working file is tracked at a time.
        deleteFile();
        picFile = new File(uri.getPath());

        SnapLog.print(uri + "");
        Fragment fragment = CropFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedBitmap", uri);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content, fragment);
        // Back stack entries are named by the fragment's class string.
        transaction.addToBackStack(CropFragment.class.toString());
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_layout);
        // On recreation only picFile is restored, so a recreation does not launch the camera or
        // gallery a second time.
        if (savedInstanceState != null) {
            String picPath = savedInstanceState.getString("picFile");
            if (picPath != null)
                picFile = new File(picPath);
            return;
        }
        // A fresh start clears leftover captures from earlier sessions.
        FileUtils.deleteFiles(new File(StorageLoaction.SnapHW_Capture_Images));
        if (getIntent().getIntExtra("selectContent", 4) == 4) {//by camera
            openCamera();
        } else {//by gallery
            openMedia();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("open_camera", true);
        if (picFile != null)
            outState.putString("picFile", picFile.getAbsolutePath());

    }

    @Override
    public void onScanFinish(Uri selectedImage) {
        SnapLog.print(selectedImage + "");
        Fragment fragment = new ResultFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("scannedResult", selectedImage);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content, fragment);
        transaction.addToBackStack(ResultFragment.class.toString());
        transaction.commit();
    }

    public void openCamera() {

        // Without the classroom extra the system camera is used; with it, the in-app
        // CameraActivity.
        if (!getIntent().hasExtra("classroom")) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            picFile = createImageFile();
            picFile.getParentFile().mkdirs();
            if (picFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(mActivity,
                            "com.cynetia.rcprovider", picFile);
                } else {
                    photoURI = Uri.fromFile(picFile);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Read and write access is granted to each app that can handle the capture
                    // intent, so whichever camera app runs can write to the URI.
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(intent, 2);
                    overridePendingTransition(0, 0);
                } else
                    new ShowDialog(this).disPlayDialog("Camera application not found", false, false);
            }
        } else {
            // The caller's comment, chating and SnapSigned extras are forwarded. Without
            // SnapSigned the camera switch is allowed, and AUTO_SUBMIT is always set.
            Intent intent = new Intent(mActivity, CameraActivity.class);
            if (getIntent().hasExtra("comment"))
                intent.putExtra("comment", true);

            if (getIntent().hasExtra("chating"))
                intent.putExtra("chating", true);

            if (getIntent().hasExtra("SnapSigned"))
                intent.putExtra("SnapSigned", true);
            else
                intent.putExtra("HAS_CAMERA_SWITCH", true);


            intent.putExtra("AUTO_SUBMIT", true);
            startActivityForResult(intent, 2222);
        }
    }

    public void openMedia() {
        // ImageBasePath must name an existing file. Otherwise back handling runs at once, and in
        // gallery mode with an empty back stack that reaches super.onBackPressed.
        File imgFile = new File(getIntent().getStringExtra("ImageBasePath"));
        if (!imgFile.exists()) {
            onBackPressed();
            return;
        }
        Fragment cropFragment = CropFragment.newInstance();

        Bundle bundle = new Bundle();

        bundle.putParcelable("selectedBitmap", Uri.fromFile(imgFile));
        cropFragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content, cropFragment);
        transaction.addToBackStack(CropFragment.class.toString());
        transaction.commit();
        // Logs the crop entry to Firebase Analytics with the event parameters supplied by the base
        // activity.
        mFirebaseAnalytics.logEvent("UserImageCroppingOption", mUserAnalyticData.getEventParams());
    }

    /**
     * Recycle comes only after getUri has used the bitmap. On failure the error is logged and the
     * activity ends with RESULT_CANCELED.
     */
    protected void postImagePick(Bitmap bitmap) {
        try {
            // The bitmap is written to a file first because the crop screen receives a URI, not
            // pixels.
            Uri uri = Utils.getUri(bitmap);
            bitmap.recycle();
            onBitmapSelect(uri);
        } catch (Exception e) {
            e.printStackTrace();
            deleteFile();
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
