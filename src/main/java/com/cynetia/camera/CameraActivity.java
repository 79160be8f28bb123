/*
 * Runs a capture screen where the user can take a picture, record a video, start an audio
 * recording, or pick files from a gallery or file picker, and hands the outcome back as the
 * activity result. Intent extras read at launch (Type, ONLY_VIDEO, AUTO_SUBMIT, ADD_MORE,
 * HAS_CAMERA_SWITCH and others) decide which controls show and how results are returned. The
 * CameraView listener drives capture: the capture button calls capturePhoto or captureVideo, and
 * onPictureTaken or onVideoTaken pass the file to useMedia when AUTO_SUBMIT is set, or to
 * addMedia, which stores it as a SnapNote in mSnapNotes. Picked files go back as tagged result
 * data, except for the WORLD_LIBRARY type, which turns them into notes too, with images resized
 * into the notes folder. The flags mIsRecording and mCapturingImage are shared by the click
 * handlers, back handling and onPause, and block other actions while a capture is running.
 */
package com.cynetia.camera;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.cynetia.R;
import com.cynetia.audio_recorder.AudioRecorderActivity;
import com.cynetia.audio_recorder.model.AudioChannel;
import com.cynetia.audio_recorder.model.AudioSampleRate;
import com.cynetia.audio_recorder.model.AudioSource;
import com.cynetia.constants.ActivityType;
import com.cynetia.constants.MediaType;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.galleryutils.FilePickerActivity;
import com.cynetia.galleryutils.GalleryActivity;
import com.cynetia.imageresizer.ImageResizer;
import com.cynetia.imageresizer_utils.ImageWriter;
import com.cynetia.models.SnapNote;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.MediaFileInfo;
import com.cynetia.utils.SnapLog;
import com.cynetia.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements CaptureInterface so capture results arrive through addMedia and useMedia. The
 * activity itself is the OnClickListener for every control except the capture button, which gets
 * its own listener in setGUI.
 */
public class CameraActivity extends BaseActivity implements CaptureInterface, View.OnClickListener {
    protected SnapTextView mAudiotext;
    protected SnapTextView mPhoto;
    protected SnapTextView mVideoTxt;
    protected ImageButton mFilePicker, ivFlash, ivFacing, ivCapture, gallery;
    protected Handler mPositionHandler;
    protected SnapTextView tvRecordingTime;

    /**
     * Request codes for startActivityForResult. onActivityResult matches on these and on
     * DROPBOX_PICK to decide how the returned data is tagged.
     */
    private static final int REQUEST_SELECT_GDRIVE_FILE = 104,
            REQUEST_SELECT_LOCAL_FILE = 105,
            REQUEST_RECORD_AUDIO = 201,
            REQUEST_GALLERY = 108;
    private final int DROPBOX_PICK = 102;

    /**
     * Notes collected on this screen. onCreate replaces this list with the one passed in under
     * CameraIntentKey.SNAP_NOTES, so earlier notes carry over and new ones are appended.
     */
    private ArrayList<SnapNote> mSnapNotes = new ArrayList<>();
    private RecyclerView mRecyclerView;

    protected SnapTextView sendText;
    private LinearLayout switchLay;

    private FrameLayout flLoading;

    private CameraView camera;
    private SnapTextView textHint;
    /**
     * Reference time for the recording timer. captureVideo sets it one second ahead, and
     * onVideoTaken resets it to 0.
     */
    private long mStartTime = 0;
    /**
     * mIsRecording is true from captureVideo until onVideoTaken. mCapturingImage is true from
     * capturePhoto until onPictureTaken or onCameraError. While either is true, onClick and
     * onBackPressed do nothing.
     */
    private boolean mIsRecording, mCapturingImage;
    private boolean mIsErrorThrow = false;
    private FrameLayout flAnim;

    /**
     * Ticks once a second while recording and shows the elapsed time. It stops rescheduling once
     * mIsRecording is false or mPositionHandler is null, and setting the handler to null is how
     * stopping a recording ends the loop.
     */
    private final Runnable mPositionUpdater = new Runnable() {
        @Override
        public void run() {
            if (!mIsRecording) return;
            long millis = System.currentTimeMillis();
            tvRecordingTime.setText(String.format("%s", getDurationString(Math.abs(millis - mStartTime))));
            Handler handler = mPositionHandler;
            if (null != handler)
                handler.postDelayed(this, 1000);
        }
    };

    /**
     * Formats as zero-padded minutes and remaining seconds. For 125000 ms, minutes is 2 and
     * seconds is 125 - 120 = 5, giving 02:05. Minutes are not capped, so 100 minutes prints as
     * 100:00.
     */
    public static String getDurationString(long millis) {
        return String.format(
                Locale.ENGLISH,
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    private boolean hasCameraSwtichEnabled() {
        return getIntent().getBooleanExtra("HAS_CAMERA_SWITCH", false);
    }

    /**
     * ONLY_VIDEO hides the mode switch and the local and cloud pick layouts, and setGUI forces
     * video mode for it.
     */
    private boolean onlyVideo() {
        return getIntent().getBooleanExtra("ONLY_VIDEO", false);
    }

    /**
     * Matches the controls to the current camera mode and the launch extras. It runs after every
     * mode change and needs the views that setGUI looks up. The selected tab gets white text and
     * the selection drawable, and the other tab, held in tabChoose, loses its drawable.
     */
    private void setCameraOptions() {

        SnapTextView tabChoose;
        if (camera.getMode() == Mode.PICTURE) {

            // In picture mode the skip button shows for every type except WORLD_LIBRARY. In video
            // mode it is also hidden for ONLY_VIDEO.
            if (ActivityType.WORLD_LIBRARY != getActivityType()) {
                sendText.setVisibility(View.VISIBLE);
                sendText.setOnClickListener(this);
            }

            mPhoto.setTextColor(Color.WHITE);
            mPhoto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.camera_selected_tab, 0, 0);
            mVideoTxt.setTextColor(ContextCompat.getColor(this, R.color.trans_white));
            tabChoose = mVideoTxt;
        } else {
            if (ActivityType.WORLD_LIBRARY == getActivityType() || onlyVideo()) {
                sendText.setVisibility(View.GONE);
            } else {
                sendText.setVisibility(View.VISIBLE);
                sendText.setOnClickListener(this);
            }
            mPhoto.setTextColor(ContextCompat.getColor(this, R.color.trans_white));
            mVideoTxt.setTextColor(Color.WHITE);
            mVideoTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.camera_selected_tab, 0, 0);
            tabChoose = mPhoto;
        }

        tabChoose.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The mode switch shows only when HAS_CAMERA_SWITCH is set and there is no SnapSigned
        // extra. The ONLY_VIDEO and WORLD_LIBRARY checks below can still override it, so their
        // order matters.
        if (hasCameraSwtichEnabled()) {
            if (getIntent().hasExtra("SnapSigned")) {
                switchLay.setVisibility(View.INVISIBLE);
                textHint.setText(R.string.snapsign_attach_photo_from_camera);
            } else
                switchLay.setVisibility(View.VISIBLE);
        } else switchLay.setVisibility(View.INVISIBLE);

        // The file picker is hidden with alpha 0 and made unclickable rather than set GONE, so it
        // keeps its space in the layout.
        if (isAddMorePage() || getActivityType() == ActivityType.WORLD_LIBRARY) {
            mFilePicker.setAlpha(0);
            mFilePicker.setClickable(false);
        }
        if (onlyVideo()) {
            switchLay.setVisibility(View.INVISIBLE);
            findViewById(R.id.localLay).setVisibility(View.INVISIBLE);
            findViewById(R.id.cloudLay).setVisibility(View.INVISIBLE);
        }

        // WORLD_LIBRARY shows the done button. With no notes yet, the switch is forced visible so
        // the user can still choose photo or video, and the audio option is removed.
        if (getActivityType() == ActivityType.WORLD_LIBRARY) {
            ImageView done = findViewById(R.id.done);
            done.setVisibility(View.VISIBLE);
            done.setOnClickListener(this);
            if (mSnapNotes.size() == 0) {
                switchLay.setVisibility(View.VISIBLE);
                mAudiotext.setVisibility(View.GONE);
            }
            textHint.setText(R.string.snapnotes_attach_photo_from_camera);
        }

        // Keeps the flash icon in step with camera.getFlash().
        setupFlash();

    }

    /**
     * Looks up the views, wires the listeners, picks the start mode, then applies
     * setCameraOptions. It relies on onCreate having loaded mSnapNotes first, since the start mode
     * and the recycler visibility both read it.
     */
    private void setGUI() {
        camera = findViewById(R.id.camera);

        // Picture size: width 1024, area 1397760, then the biggest available
        SizeSelector pictureSize = SizeSelectors.and(SizeSelectors.minWidth(1024), SizeSelectors.minArea(1397760), SizeSelectors.biggest());
        camera.setPictureSize(pictureSize);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        setImageAdapter();
        flLoading = findViewById(R.id.flLoading);
        mVideoTxt = findViewById(R.id.videotext);
        mAudiotext = findViewById(R.id.audiotext);
        mPhoto = findViewById(R.id.photo);
        ivCapture = findViewById(R.id.ivCapture);
        ivFacing = findViewById(R.id.ivFacing);
        ivFlash = findViewById(R.id.ivFlash);
        sendText = findViewById(R.id.sendText);
        tvRecordingTime = findViewById(R.id.tvRecordingTime);
        switchLay = findViewById(R.id.switchLay);
        gallery = findViewById(R.id.gallery);
        mFilePicker = findViewById(R.id.mFilePicker);
        tvRecordingTime.setVisibility(View.GONE);
        textHint = findViewById(R.id.textHint);
        ivFacing.setOnClickListener(this);
        ivFlash.setOnClickListener(this);
        gallery.setOnClickListener(this);
        mFilePicker.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        mVideoTxt.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mAudiotext.setOnClickListener(this);
        flAnim = findViewById(R.id.rippleLayout);

        ivCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In WORLD_LIBRARY, taking a picture dims the switch and makes the video tab
                // unclickable, so the user stays in picture mode after that.
                if (camera.getMode() == Mode.PICTURE) {
                    if (ActivityType.WORLD_LIBRARY == getActivityType()) {
                        switchLay.setAlpha(0.3f);
                        mVideoTxt.setClickable(false);
                    }
                    capturePhoto();
                } else {
                    // After a stop the button stays unclickable, because onVideoTaken always ends
                    // the screen, either through useMedia or through addMedia, which finishes in
                    // video mode.
                    if (mIsRecording) {
                        v.setClickable(false);
                        ivCapture.setImageResource(R.drawable.ic_record_inactive);
                        camera.stopVideo();
                        // Dropping the handler stops the timer at once, and the text reads
                        // Processing... until onVideoTaken arrives.
                        if (null != mPositionHandler) {
                            mPositionHandler.removeCallbacks(mPositionUpdater);
                            mPositionHandler = null;
                            tvRecordingTime.setText("Processing...");
                        }
                    } else {
                        captureVideo();
                    }
                }
            }
        });

        // The capture button stays disabled until onCameraOpened, so a tap cannot reach
        // takePicture or takeVideo before the camera is ready.
        ivCapture.setClickable(false);
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
                ivCapture.setClickable(true);
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                // Only a pending picture is recovered here: the flag is cleared and the button
                // re-enabled so the user can try again.
                if (mCapturingImage) {
                    mCapturingImage = false;
                    ivCapture.setAlpha(1f);
                    ivCapture.setClickable(true);
                }
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                byte[] jpeg = result.getData();
                mCapturingImage = false;
                ivCapture.setAlpha(1f);
                ivCapture.setClickable(true);
                // The target file is kept in the field so onBackPressed can delete it if it never
                // becomes a note. A null payload or a failed write adds no note and sets no
                // result.
                imageSavePath = getOutputPictureFile();
                if (jpeg == null) {
                    return;
                }
                if (ImageWriter.writeToFile(jpeg, imageSavePath)) {
                    // With AUTO_SUBMIT the saved file goes straight back as the result. Otherwise
                    // it becomes a note, and addMedia resizes it unless it already sits in the
                    // notes folder.
                    if (autoSubmit()) {
                        useMedia(Uri.fromFile(imageSavePath).toString());
                    } else {
                        addMedia(Uri.fromFile(imageSavePath).toString(), MediaType.IMAGE, 0, "jpg", true);
                    }
                }

            }

            @Override
            public void onVideoTaken(VideoResult result) {
                File video = result.getFile();
                SnapLog.print("onVideoTaken");
                tvRecordingTime.setVisibility(View.GONE);
                // The handler is already null if the capture button stopped the recording. This
                // check covers a stop from onPause.
                if (null != mPositionHandler) {
                    mPositionHandler.removeCallbacks(mPositionUpdater);
                    mPositionHandler = null;

                }
                mStartTime = 0L;
                ivFlash.setAlpha(1f);
                ivFacing.setAlpha(1f);
                if (autoSubmit())
                    useMedia(Uri.fromFile(video).toString());
                else
                    addMedia(Uri.fromFile(video).toString(), MediaType.VIDEO, 0, "mp4", true);
                mIsRecording = false;
            }
        });
        // Starts in video mode for ONLY_VIDEO, or for WORLD_LIBRARY when no notes were passed in.
        // Otherwise the camera keeps the mode it already has.
        if (onlyVideo() || (getActivityType() == ActivityType.WORLD_LIBRARY && mSnapNotes.size() == 0))
            camera.setMode(Mode.VIDEO);

        setCameraOptions();

        // The comment extra removes both pick buttons entirely (GONE), on top of what
        // setCameraOptions set.
        if (getIntent().hasExtra("comment")) {
            gallery.setVisibility(View.GONE);
            mFilePicker.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the recycler a horizontal layout manager. Its visibility follows whether any notes
     * exist, the same rule notifyAdapter reapplies after each change.
     */
    private void setImageAdapter() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setVisibility(getSnapNotes().size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the whole note list with RESULT_OK and closes with a slide transition. It runs after
     * a video note, after a WORLD_LIBRARY video pick, and from done.
     */
    private void setNotesResult() {
        Intent intent = new Intent();
        intent.putExtra(CameraIntentKey.SNAP_NOTES, getSnapNotes());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Maps AUTO, ON and OFF to their icons. Any other Flash value leaves the icon as it is.
     */
    private void setupFlash() {
        switch (camera.getFlash()) {
            case AUTO:
                ivFlash.setImageResource(R.drawable.flash_auto);
                break;
            case ON:
                ivFlash.setImageResource(R.drawable.flash_on);
                break;
            case OFF:
                ivFlash.setImageResource(R.drawable.flash_off);
                break;
        }
    }

    /**
     * toggleFacing returns the new facing, so the icon shows the camera now in use.
     */
    private void toggleCamera() {
        switch (camera.toggleFacing()) {
            case BACK:
                ivFacing.setImageResource(R.drawable.camera_back);
                break;
            case FRONT:
                ivFacing.setImageResource(R.drawable.camera_front);
                break;
        }
    }

    /**
     * Turns picked media into notes off the main thread. Images are resized and rotated into the
     * notes folder under a new IMG_<millis>.jpg name at quality 85, and other media keep their
     * path. Entries whose file name already matches a note are skipped, and an image that fails to
     * decode or save is dropped. onPreExecute blocks input and shows the loading overlay;
     * onPostExecute lifts both and locks the video tab.
     */
    private class ResizeImageTask extends AsyncTask<ArrayList<MediaFileInfo>, Void, Void> {

        @Override
        protected Void doInBackground(ArrayList<MediaFileInfo>... params) {
            ArrayList<MediaFileInfo> list = params[0];
            for (int i = 0; i < list.size(); i++) {
                MediaFileInfo mediaInfo = list.get(i);
                // This local shadows the field of the same name, so the file tracked for
                // onBackPressed is left alone.
                File imageSavePath = new File(mediaInfo.path);
                if (isContains(imageSavePath.getName()))
                    continue;
                boolean isResized = true;
                if (mediaInfo.media_type == MediaType.IMAGE) {
                    File leastSavePath = new File(StorageLoaction.SnapHW_Notes);
                    leastSavePath.mkdirs();
                    File resizedImagePath = new File(leastSavePath, "IMG_" + (System.currentTimeMillis()) + ".jpg");
                    Bitmap resizedBitmap = ImageResizer.resize(imageSavePath, StorageLoaction.DEFAULT_IMAGE_WIDTH_SIZE, StorageLoaction.DEFAULT_IMAGE_HEIGHT_SIZE);
                    resizedBitmap = ImageUtils.rotateBitmap(imageSavePath.getAbsolutePath(), resizedBitmap);
                    if (resizedBitmap != null)
                        isResized = ImageResizer.saveToFile(resizedBitmap, resizedImagePath, 85);
                    else {
                        isResized = false;
                    }
                    // Only after a successful save does the entry point at the resized copy. The
                    // picked original is not deleted here, unlike captured files in addMedia.
                    if (isResized) {
                        mediaInfo.path = resizedImagePath.getAbsolutePath();
                    }
                }

                if (isResized) {
                    SnapNote note = new SnapNote();
                    note.media_type = mediaInfo.media_type;
                    note.extension = mediaInfo.extension;
                    note.name = new File(mediaInfo.path).getName();
                    note.path = mediaInfo.path;
                    note.duration = "0";
                    note.isCapture = false;
                    mSnapNotes.add(note);
                }
            }
            return null;
        }

        /**
         * A linear scan that compares file names only, so two files with the same name in
         * different folders count as a duplicate.
         */
        private boolean isContains(String name) {


            for (int i = 0; i < getSnapNotes().size(); i++) {

                if (getSnapNotes().get(i).name.equals(name))
                    return true;
            }
            return false;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            disableEvents();
            flLoading.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            switchLay.setAlpha(0.3f);
            mVideoTxt.setClickable(false);
            flLoading.setVisibility(View.GONE);
            enableEvents();
            notifyAdapter();

        }
    }


    /**
     * Adds one captured, recorded or given item as a note. An image outside the notes folder is
     * first resized and rotated into it, and when isCaptured is true the original is deleted after
     * a successful save. If decoding or saving fails, the method returns without adding anything.
     * Video and audio are stored as given, with seconds formatted into the duration.
     */
    @Override
    public void addMedia(String filepath, int media_type, int seconds, String extension, boolean isCaptured) {

        if (media_type == MediaType.IMAGE) {

            // This is a substring test on the URI string. A WORLD_LIBRARY capture is already
            // written into the notes folder, so it skips resizing.
            if (!filepath.contains(StorageLoaction.SnapHW_Notes)) {

                File leastSavePath = new File(StorageLoaction.SnapHW_Notes);
                leastSavePath.mkdirs();
                File imageSavePath = new File(Uri.parse(filepath).getPath());
                File resizedImagePath = new File(leastSavePath, "IMG_" + (System.currentTimeMillis()) + ".jpg");

                Bitmap resizedBitmap = ImageResizer.resize(imageSavePath, StorageLoaction.DEFAULT_IMAGE_WIDTH_SIZE, StorageLoaction.DEFAULT_IMAGE_HEIGHT_SIZE);
                resizedBitmap = ImageUtils.rotateBitmap(imageSavePath.getAbsolutePath(), resizedBitmap);
                if (resizedBitmap != null)
                    if (ImageResizer.saveToFile(resizedBitmap, resizedImagePath, 85)) {
                        if (isCaptured)
                            imageSavePath.delete();
                        filepath = resizedImagePath.getAbsolutePath();
                    } else {
                        return;
                    }
                else {
                    return;
                }
            }
        }
        SnapNote note = new SnapNote();
        note.media_type = media_type;
        Uri data = Uri.parse(filepath);
        note.extension = extension;
        note.name = new File(data.getPath()).getName();
        note.path = data.getPath();
        note.duration = TimeUtils.formatSeconds(seconds);
        note.isCapture = isCaptured;
        mSnapNotes.add(note);
        // When the captured file is itself the note's file, the field is cleared so onBackPressed
        // does not delete it.
        if (imageSavePath != null && imageSavePath.getAbsolutePath().equals(note.path))
            imageSavePath = null;
        // In video mode one note ends the screen and returns the whole list. In picture mode the
        // user stays to add more.
        if (camera.getMode() == Mode.VIDEO)
            setNotesResult();
        else
            notifyAdapter();
    }

    /**
     * A null list is ignored. Otherwise ResizeImageTask does the work, and the UI updates when it
     * completes.
     */
    @Override
    public void addMedia(final ArrayList<MediaFileInfo> media) {

        if (media != null) {
            new ResizeImageTask().execute(media);
        }
    }

    /**
     * Reuses the launching intent as the result, setting the chosen URI and a MIME type taken from
     * the current mode. Extras the caller put in that intent come back with it.
     */
    @Override
    public void useMedia(String choosenImage) {

        if (choosenImage != null) {
            Intent intent = getIntent();
            setResult(RESULT_OK,
                    intent.setDataAndType(Uri.parse(choosenImage),
                            camera.getMode() == Mode.PICTURE ? "image/jpeg" : "video/mp4"));
            finish();
        }
    }

    @Override
    public boolean isAddMorePage() {
        return getIntent().getBooleanExtra("ADD_MORE", false);
    }

    @Override
    public boolean autoSubmit() {
        return getIntent().getBooleanExtra("AUTO_SUBMIT", false);
    }

    @Override
    public void toggleFlashMode() {
    }

    /**
     * Read from the launch intent on each call, and 0 when Type is absent.
     */
    @Override
    public int getActivityType() {
        return getIntent().getIntExtra("Type", 0);
    }

    /**
     * Videos go to the notes folder for WORLD_LIBRARY or when isNotesAddVideo is present, and to
     * the video recording folder otherwise. makeTempFile names them with a VID_ prefix and .mp4
     * suffix.
     */
    @NonNull
    protected final File getOutputMediaFile() {
        String leastSavePath = (getActivityType() == ActivityType.WORLD_LIBRARY
                || getIntent().hasExtra("isNotesAddVideo")) ?
                StorageLoaction.SnapHW_Notes : StorageLoaction.SnapHW_Video_Recording;
        return ImageUtils.makeTempFile(this, leastSavePath, "VID_", ".mp4");
    }

    @NonNull
    protected final File getOutputPictureFile() {
        String leastSavePath = getActivityType() == ActivityType.WORLD_LIBRARY ?
                StorageLoaction.SnapHW_Notes : StorageLoaction.SnapHW_Capture_Images;
        return ImageUtils.makeTempFile(this, leastSavePath, "IMG_", ".jpg");
    }

    /**
     * mSnapNotes can only be null after onCreate reads the extra. In that case each call returns a
     * new empty list that is not stored.
     */
    @Override
    public ArrayList<SnapNote> getSnapNotes() {

        return mSnapNotes == null ? new ArrayList<>() : mSnapNotes;
    }

    /**
     * Recomputes the recycler's visibility from the note count.
     */
    public void notifyAdapter() {
        mRecyclerView.setVisibility(getSnapNotes().size() > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * Tags data from the picker screens with a type string and returns it with RESULT_OK, then
     * reaches finish(). Branches that return early keep the screen open: a WORLD_LIBRARY picture
     * pick, a mode switch asked for by the audio recorder, and a WORLD_LIBRARY audio note. The
     * last check returns for every unmatched or non-OK result except a cancelled audio recording,
     * which also finishes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == DROPBOX_PICK) && (resultCode == RESULT_OK)) {
            data.setType("dropbox");
            setResult(RESULT_OK, data);
        } else if (((requestCode == REQUEST_SELECT_GDRIVE_FILE)
                || (requestCode == REQUEST_GALLERY)) && (resultCode == RESULT_OK)) {
            if (getActivityType() == ActivityType.WORLD_LIBRARY) {
                ArrayList<MediaFileInfo> mediaArray =
                        data.getParcelableArrayListExtra("data");
                // In video mode the gallery was opened with MAX_LIMIT 1, so only the first item is
                // used and the screen closes with the notes. In picture mode every item goes
                // through ResizeImageTask.
                if (camera.getMode() == Mode.VIDEO) {
                    MediaFileInfo mediaInfo = mediaArray.get(0);
                    SnapNote note = new SnapNote();
                    note.media_type = mediaInfo.media_type;
                    note.extension = mediaInfo.extension;
                    note.name = new File(mediaInfo.path).getName();
                    note.path = mediaInfo.path;
                    note.duration = "0";
                    note.isCapture = false;
                    mSnapNotes.add(note);
                    setNotesResult();
                } else {
                    addMedia(mediaArray);
                }
                return;
            } else {
                data.setType("other");
                // The gallery flag lets the caller tell a REQUEST_GALLERY pick from a
                // REQUEST_SELECT_GDRIVE_FILE pick, since both share this branch.
                data.putExtra("gallery", requestCode == REQUEST_GALLERY);
                setResult(RESULT_OK, data);
            }

        } else if (requestCode == REQUEST_SELECT_LOCAL_FILE && resultCode == RESULT_OK) {
            data.setType("docs");
            setResult(RESULT_OK, data);

        } else if (requestCode == REQUEST_RECORD_AUDIO && resultCode == RESULT_OK) {
            // The recorder answers in one of three ways: a skip, a request to switch to photo or
            // video, or a recorded file under path with its duration.
            if (data.hasExtra("skip")) {
                setResult(RESULT_CANCELED, data);
            } else if (data.hasExtra("photo") || data.hasExtra("video")) {
                camera.setMode(data.hasExtra("photo") ? Mode.PICTURE : Mode.VIDEO);
                setCameraOptions();
                return;
            } else {

                if (getActivityType() == ActivityType.WORLD_LIBRARY) {
                    // addMedia stores the wav as an audio note. In video mode it also closes the
                    // screen through setNotesResult.
                    addMedia(data.getExtras().getString("path"), MediaType.AUDIO,
                            data.getIntExtra("duration", 0), "wav", true);
                    return;
                } else {
                    data.setType("audio");
                    setResult(RESULT_OK, data);
                }
            }
        } else if (requestCode != REQUEST_RECORD_AUDIO || resultCode != RESULT_CANCELED) {
            return;
        }
        finish();
    }

    /**
     * Ignored while a picture or video is in progress. WORLD_LIBRARY passes back the notes
     * gathered so far under RESULT_CANCELED. A captured file still held in imageSavePath, which
     * never became a note, is deleted before leaving.
     */
    @Override
    public void onBackPressed() {
        if (!mCapturingImage && !mIsRecording) {

            /* Hand the current notes back to the caller */
            if (getActivityType() == ActivityType.WORLD_LIBRARY) {
                Intent intent = new Intent();
                intent.putExtra(CameraIntentKey.SNAP_NOTES, getSnapNotes());
                setResult(RESULT_CANCELED, intent);
            }

            if (imageSavePath != null && imageSavePath.exists())
                imageSavePath.delete();

            super.onBackPressed();
        }
    }

    /**
     * Ignores taps while recording, while capturing, or once mIsErrorThrow is set. Each tapped
     * view is disabled for 100 ms, so a double tap does not launch two screens or toggle twice.
     */
    @Override
    public void onClick(final View v) {
        if (mIsErrorThrow || mIsRecording || mCapturingImage)
            return;
        v.setClickable(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 100);
        switch (v.getId()) {
            case R.id.gallery: {
                Intent intent = new Intent(this, GalleryActivity.class);

                if (getIntent().hasExtra("SnapSigned"))
                    intent.putExtra("SnapSigned", true);

                if (isAddMorePage())
                    intent.putExtra("add_more", true);

                // WORLD_LIBRARY limits the gallery to the current mode, one video or up to 2000
                // images, to match how onActivityResult handles each mode.
                if (getActivityType() == ActivityType.WORLD_LIBRARY) {
                    if (camera.getMode() == Mode.VIDEO) {
                        intent.putExtra("ONLY_VIDEO", true);
                        intent.putExtra("MAX_LIMIT", 1);

                    } else {
                        intent.putExtra("ONLY_IMAGE", true);
                        intent.putExtra("MAX_LIMIT", 2000);
                    }
                }
                if (getIntent().hasExtra("chating")) {
                    intent.putExtra("chating", true);
                }
                startActivityForResult(intent, REQUEST_GALLERY);
                break;
            }
            case R.id.mFilePicker: {
                Intent intent = new Intent(this, FilePickerActivity.class);

                if (getIntent().hasExtra("SnapSigned"))
                    intent.putExtra("SnapSigned", true);
                if (getIntent().hasExtra("chating")) {
                    intent.putExtra("chating", true);
                }

                startActivityForResult(intent, REQUEST_SELECT_LOCAL_FILE);
                break;
            }
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivFlash:
                // Cycles AUTO to ON to OFF and back to AUTO, then setupFlash updates the icon.
                switch (camera.getFlash()) {
                    case AUTO:
                        camera.setFlash(Flash.ON);
                        break;
                    case ON:
                        camera.setFlash(Flash.OFF);
                        break;
                    case OFF:
                        camera.setFlash(Flash.AUTO);
                        break;
                }
                setupFlash();
                break;
            case R.id.ivFacing:
                toggleCamera();
                break;
            // Tapping the tab that is already selected returns early and skips setCameraOptions.
            case R.id.photo:
                if (camera.getMode() == Mode.PICTURE)
                    return;
                camera.setMode(Mode.PICTURE);
                setCameraOptions();
                break;

            case R.id.videotext:
                if (camera.getMode() == Mode.VIDEO)
                    return;
                camera.setMode(Mode.VIDEO);
                setCameraOptions();
                break;
            case R.id.audiotext:
                // recordAudio runs right away when checkAudioPermissions returns true, or later
                // from the listener when it reports allowed.
                if (checkAudioPermissions(new PermissionListener() {
                    @Override
                    public void result(boolean allowed) {
                        if (allowed)
                            recordAudio();

                    }
                })) {
                    recordAudio();
                }
                break;
            case R.id.sendText:
                // Skip returns RESULT_CANCELED with a skip extra and closes with no transition
                // animation.
                setResult(RESULT_CANCELED, new Intent().putExtra("skip", true));
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.done:
                // With no notes, done shows a dialog and keeps the screen open.
                if (getSnapNotes().size() > 0) {
                    setNotesResult();
                } else {
                    new ShowDialog(CameraActivity.this).disPlayDialog(R.string.no_attachment, false, false);
                }
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_camera);

        // The note list must be loaded before setGUI, which uses it to choose the start mode and
        // the recycler visibility.
        if (getIntent().hasExtra(CameraIntentKey.SNAP_NOTES)) {
            mSnapNotes = getIntent().getParcelableArrayListExtra(CameraIntentKey.SNAP_NOTES);
        }
        setGUI();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        camera.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running recording goes through the same camera.stopVideo() call as the capture button before
        // the camera is stopped.
        if (mIsRecording)
            camera.stopVideo();
        // Releases the camera when the screen leaves the foreground; onResume opens it again.
        camera.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every grant must be PERMISSION_GRANTED. An empty result array leaves valid true, so the
        // camera is opened if it is not open yet.
        boolean valid = true;
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (valid && !camera.isOpened()) {
            camera.open();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.open();
    }

    /**
     * Does nothing outside video mode. It starts the timer, dims flash and facing, shows the
     * active icon, then records into a new file from getOutputMediaFile. WORLD_LIBRARY caps the
     * length at 90000 ms, which is 90 seconds.
     */
    private void captureVideo() {
        if (camera.getMode() != Mode.VIDEO)
            return;
        if (mPositionHandler == null)
            mPositionHandler = new Handler();

        // Set one second ahead because the first tick is posted with a one-second delay. That tick
        // computes 0 and shows 00:00, and the next shows 00:01.
        mStartTime = System.currentTimeMillis() + 1000;
        sendText.setVisibility(View.GONE);
        tvRecordingTime.setVisibility(View.VISIBLE);
        tvRecordingTime.setText("00:00");
        mPositionHandler.postDelayed(mPositionUpdater, 1000);
        ivFlash.setAlpha(.3f);
        ivFacing.setAlpha(.3f);
        mIsRecording = true;
        ivCapture.setImageResource(R.drawable.ic_record_active);
        if (getActivityType() == ActivityType.WORLD_LIBRARY)
            camera.setVideoMaxDuration(90000);

        camera.takeVideo(getOutputMediaFile());
    }

    /**
     * The picture file written by the last onPictureTaken. addMedia clears it when the note uses
     * that file directly; otherwise onBackPressed deletes the file.
     */
    private File imageSavePath = null;

    /**
     * Marks the capture as busy and disables the button before takePicture, so a second tap cannot
     * start another capture.
     */
    private void capturePhoto() {
        if (camera.getMode() != Mode.PICTURE)
            return;
        ivCapture.setAlpha(.5f);
        // Cleared again in onPictureTaken or onCameraError, which also bring the capture button back.
        mCapturingImage = true;
        ivCapture.setClickable(false);
        camera.takePicture();

    }

    /**
     * Ignored while a video is recording. The target is a new AUD<millis>.wav in the audio folder,
     * and the recorder's answer comes back through onActivityResult under REQUEST_RECORD_AUDIO.
     */
    public void recordAudio() {
        if (mIsRecording)
            return;
        File leastSavePath = new File(StorageLoaction.SnapHW_Rec_Audio);
        leastSavePath.mkdirs();
        File imageSavePath = new File(leastSavePath, "AUD" + (System.currentTimeMillis()) + ".wav");
        // Opens the recorder with the target file, source, channel and sample rate
        Intent intent = new Intent(CameraActivity.this, AudioRecorderActivity.class);
        intent.putExtra("filePath", imageSavePath.getAbsolutePath());
        intent.putExtra("color", Color.BLACK);
        intent.putExtra("source", AudioSource.MIC);
        intent.putExtra("channel", AudioChannel.MONO);
        intent.putExtra("sampleRate", AudioSampleRate.HZ_44100); // Recording wav file
        intent.putExtra("autoStart", false);
        intent.putExtra("keepDisplayOn", true);
        startActivityForResult(intent, REQUEST_RECORD_AUDIO);
        overridePendingTransition(0, 0);
    }
}
