/*
 * Captures one photo with the system camera into a timestamped file and returns it to the caller
 * as scannedResult. On API levels above 22 the storage write permission is requested first, and
 * the camera opens only once it is granted. deletelist collects URIs of intermediate files that
 * fragments such as RotateFragment leave behind. deleteFile removes them together with the capture
 * file when the flow ends or a new image is selected. onBitmapSelect, which postImagePick also
 * calls, sets Utils.uri and opens MainFragment.
 */
package com.cynetia.scanlibrary;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cynetia.R;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.imageresizer.ImageResizer;
import com.cynetia.imageresizer_operations.ResizeMode;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScanActivityNew extends BaseActivity implements IScanner {


    /**
     * The capture file given to the camera, kept across recreation under capture_file.
     */
    private File fileName;
    private static final int STORAGE_PERMISSIONS_REQUEST = 105;

    public boolean isGrayScale = false;


    /**
     * Public so fragments can queue their superseded files. Entries are never removed, so later
     * deleteFile calls recheck each path and skip files already gone.
     */
    public ArrayList<Uri> deletelist;

    {
        deletelist = new ArrayList<>();
    }

    private boolean checkStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    public static File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(StorageLoaction.SnapHW_Capture_Images, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Paths are taken from each URI's path part, and entries whose path is null or whose file no
     * longer exists are skipped.
     */
    public void deleteFile() {
        if (fileName != null && fileName.exists())
            fileName.delete();

        for (int i = 0; i < deletelist.size(); i++) {
            String path = deletelist.get(i).getPath();
            if (path != null) {
                File file = new File(path);
                if (file.exists())
                    file.delete();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void getPermissionToStorage() {

        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("", "onActivityResult" + resultCode);


        // Only a successful capture returns OK. Every other result, including a null bitmap, falls
        // through to cleanup and RESULT_CANCELED.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 2)) {

            Bitmap bitmap = ImageResizer.resize(fileName, StorageLoaction.DEFAULT_IMAGE_WIDTH_SIZE, StorageLoaction.DEFAULT_IMAGE_HEIGHT_SIZE, ResizeMode.AUTOMATIC);
            bitmap = ImageUtils.rotateBitmap(fileName.getAbsolutePath(), bitmap);
            if (bitmap != null) {
                Intent i = new Intent();
                // The capture file is deleted only once its copy is written to SnapHW_Images.
                i.putExtra("scannedResult", Utils.getUri(new File(StorageLoaction.SnapHW_Images), bitmap));
                if (fileName != null && fileName.exists())
                    fileName.delete();
                setResult(RESULT_OK, i);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                return;
            }
        }


        deleteFile();
        setResult(RESULT_CANCELED);
        finish();

    }

    @Override
    public void onBackPressed() {

        // With one screen left, back deletes all queued files, clears Utils.bitmap and cancels;
        // super.onBackPressed runs in every case.
        if (getFragmentManager().getBackStackEntryCount() == 1) {

            deleteFile();
            Utils.bitmap = null;
            setResult(RESULT_CANCELED);
            finish();
        }

        super.onBackPressed();
    }

    @Override
    public void onBitmapSelect(Uri uri) {
        // Utils.uri is set first because RotateFragment loads its image from that shared value.
        Utils.uri = uri;
        // Clears the capture file and every queued file; if uri itself is already in deletelist,
        // its file is removed too.
        deleteFile();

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_layout_new);
        if (savedInstanceState != null) {
            String capturePath = savedInstanceState.getString("capture_file");
            if (capturePath != null)
                fileName = new File(capturePath);
            return;
        }

        // Runtime permissions exist from API 23, so older devices go straight to the camera.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) && !checkStoragePermission())
            getPermissionToStorage();
        else
            openCamera();



    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case STORAGE_PERMISSIONS_REQUEST: {
                // On denial the activity finishes after a toast, then onBackPressed runs. With an
                // empty back stack, that only reaches super.onBackPressed.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openCamera();

                } else {

                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, "Storage permission needed please allow from app settings", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        this.finish();
                        Toast.makeText(this, "Storage permission needed please allow from app settings", Toast.LENGTH_SHORT).show();
                    }
                    onBackPressed();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("open_camera", true);
        if (fileName != null)
            outState.putString("capture_file", fileName.getAbsolutePath());

    }

    @Override
    public void onScanFinish(Uri selectedImage) {


    }

    public void openCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileName = createImageFile();
        // The capture folder is created before the file URI is built, so the camera app has a
        // place to write.
        fileName.getParentFile().mkdirs();
        if (fileName != null) {
            Uri photoURI;

            // Uses the same FileProvider authority as ScanActivity; from Android N a content URI
            // is required to share the file.
            photoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mActivity,
                    "com.cynetia.rcprovider", fileName) : Uri.fromFile(fileName);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 2);
            } else
                new ShowDialog(this).disPlayDialog("Camera application not found", false, false);

        }
    }

    /**
     * Clears old files before writing the new one, then recycles the bitmap and opens MainFragment
     * via onBitmapSelect, which deletes queued files again. On any exception the activity cancels.
     */
    protected void postImagePick(Bitmap bitmap) {
        try {
            deleteFile();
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
