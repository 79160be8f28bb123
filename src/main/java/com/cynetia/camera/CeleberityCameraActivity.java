/*
 * Video recording screen built on the CameraView library. onCreate wires the widgets and a camera
 * listener, onResume and onPause open and close the camera, and the capture button switches
 * between captureVideo and stopVideo. While recording, a Handler reruns mPositionUpdater each
 * second to advance the progress bar and the elapsed-time label, and a hint banner cycles its text
 * with slide animations until it collapses. When the library reports the finished video,
 * onVideoTaken clears the recording state and useMedia returns the file URI as the RESULT_OK data
 * before finishing. The mIsRecording and mCapturingImage flags block back navigation and the other
 * buttons while a capture runs.
 */
package com.cynetia.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.cynetia.R;
import com.cynetia.constants.ActivityType;
import com.cynetia.constants.MediaType;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.imageresizer_utils.ImageWriter;
import com.cynetia.models.SnapNote;
import com.cynetia.ui.BaseActivity;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.MediaFileInfo;
import com.cynetia.utils.SnapLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CeleberityCameraActivity extends BaseActivity implements CaptureInterface, View.OnClickListener {
    /**
     * Counts hint passes. It starts at 1, repeatAnimation raises it after each pass, and
     * collapseAnimation resets it to 0.
     */
    int animCount=1;
    protected SnapTextView headertext;
    protected SnapTextView hint;
    private AppCompatImageView ivClose;
    private FrameLayout flHint;
    /**
     * True once the hint banner has collapsed. The close button uses it to choose expand or
     * collapse, and repeatAnimation stops cycling when it is set.
     */
    private boolean isClosed;
    private CameraView camera;
    protected AppCompatImageButton ivCapture;
    protected AppCompatImageButton ivFacing;
    protected AppCompatImageButton ivFlash;
    protected SnapTextView startTime;
    private ProgressBar progress;
    /**
     * Set in captureVideo just before takeVideo and cleared in onVideoTaken. While true, back
     * presses and the facing, flash and cancel buttons are ignored, and mPositionUpdater keeps
     * ticking.
     */
    private boolean mIsRecording;
    protected Handler mPositionHandler;
    /**
     * Cleared in onPictureTaken. Together with mIsRecording it gates back presses and button
     * clicks.
     */
    private boolean mCapturingImage;
    /**
     * Wall-clock milliseconds from which the elapsed time is measured. captureVideo sets it one
     * second ahead, and onVideoTaken resets it to 0.
     */
    private long mStartTime = 0;
    /**
     * When true, onClick ignores every button except the close toggle.
     */
    private boolean mIsErrorThrow = false;

    @Override
    public int getActivityType() {
        // Reads the "Type" extra, which is 0 when absent. onBackPressed compares it with
        // WORLD_LIBRARY.
        return getIntent().getIntExtra("Type", 0);
    }

    @Override
    public ArrayList<SnapNote> getSnapNotes() {
        return null;
    }

    private boolean onlyVideo() {
        return getIntent().getBooleanExtra("ONLY_VIDEO", false);
    }

    private boolean hasCameraSwtichEnabled() {
        return getIntent().getBooleanExtra("HAS_CAMERA_SWITCH", false);
    }

    @Override
    public boolean autoSubmit() {
        return getIntent().getBooleanExtra("AUTO_SUBMIT", false);
    }

    @Override
    public boolean isAddMorePage() {
        return getIntent().getBooleanExtra("ADD_MORE", false);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely unless both flags are false, so a running capture can't be
        // abandoned halfway.
        if (!mCapturingImage & !mIsRecording) {
            // WORLD_LIBRARY callers get a RESULT_CANCELED intent with the SNAP_NOTES extra, set
            // before super.onBackPressed finishes the activity.
            if (getActivityType() == ActivityType.WORLD_LIBRARY) {
                Intent intent = new Intent();
                intent.putExtra(CameraIntentKey.SNAP_NOTES, getSnapNotes());
                setResult(RESULT_CANCELED, intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {
        // The close toggle is handled before the busy check, so the hint banner can be collapsed
        // or expanded even while recording, which is when it is shown.
        if(view.getId()== R.id.ivClose){
            if(isClosed){
                expandAnimation();
            }else {
                collapseAnimation();
            }
        }

        if (!mIsErrorThrow && !mIsRecording && !mCapturingImage) {
            // Disabling the tapped view for 100 ms drops rapid double taps, such as two camera
            // toggles in a row.
            view.setClickable(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                }
            }, 100);
            switch (view.getId()) {
                case R.id.ivFacing:
                    toggleCamera();
                    break;
                case R.id.ivFlash:
                    // The flash cycles AUTO to ON to OFF and back to AUTO; setupFlash then redraws
                    // the icon to match the new mode.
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
                case R.id.cancel:
                    onBackPressed();
                    break;
            }
        }
    }

    @NonNull
    protected final File getOutputMediaFile() {
        // Videos go to the video-recording location unless the caller supplies an
        // "isNotesAddVideo" extra. Only the extra's presence matters, not its value.
        String storageLoaction = StorageLoaction.SnapHW_Video_Recording;
        if (getIntent().hasExtra("isNotesAddVideo"))
            storageLoaction = StorageLoaction.SnapHW_Notes;
        return ImageUtils.makeTempFile(CeleberityCameraActivity.this, storageLoaction,
                "VID_", ".mp4");
    }

    @NonNull
    protected final File getOutputPictureFile() {
        // onPictureTaken writes still captures into a new IMG_ .jpg file in the capture-images
        // location.
        return ImageUtils.makeTempFile(CeleberityCameraActivity.this, StorageLoaction.SnapHW_Capture_Images,
                "IMG_", ".jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces hardware acceleration on the window before the layout holding the camera preview
        // is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_camera_celebrity);
        setGUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the library's camera resources after super.onDestroy. camera is assigned in
        // setGUI during onCreate.
        camera.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released whenever the screen leaves the foreground; onResume opens it
        // again.
        camera.close();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // valid starts true and stays true only if every grant result is PERMISSION_GRANTED. For
        // example, [GRANTED, DENIED] gives false, while an empty array leaves it true.
        boolean valid = true;
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        // Opening only when the camera is not already open avoids a second open after onResume has
        // opened it.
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
     * Attaches all GUI handlers to all widgets and initializes them
     */
    private void setGUI() {
        headertext=findViewById(R.id.headertext);
        hint=findViewById(R.id.hint);
        ivClose=findViewById(R.id.ivClose);
        flHint=findViewById(R.id.flHint);
        camera = findViewById(R.id.camera);
        ivCapture = findViewById(R.id.ivCapture);
        ivFacing = findViewById(R.id.ivFacing);
        ivFlash = findViewById(R.id.ivFlash);
        startTime = findViewById(R.id.startTime);
        progress = findViewById(R.id.progress);
        // The progress bar stays hidden until captureVideo shows it.
        progress.setVisibility(View.GONE);
        ivFacing.setOnClickListener(this);
        ivFlash.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // The screen runs in video mode with each recording capped at 30000 ms, which is 30
        // seconds.
        camera.setMode(Mode.VIDEO);
        camera.setVideoMaxDuration(30000);
        ivCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsRecording) {
                    // While recording, a tap disables the button so that a second tap can't call
                    // stopVideo again. The finished file then arrives in onVideoTaken.
                    v.setClickable(false);
                    ivCapture.setImageResource(R.drawable.ic_record_inactive);
                    camera.stopVideo();
                } else {
                    captureVideo();
                }
            }
        });
        // Capture stays unclickable until onCameraOpened, so captureVideo can't start recording
        // before the camera is open.
        ivCapture.setClickable(false);
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                ivCapture.setClickable(true);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // The JPEG bytes are written to a new capture file. If the write fails, the method
                // returns with no result. Otherwise autoSubmit chooses between returning the file
                // immediately through useMedia and handing it to addMedia. Null data writes
                // nothing, but the button is re-enabled either way.
                byte[] jpeg = result.getData();
                mCapturingImage = false;
                ivCapture.setAlpha(1f);
                ivCapture.setClickable(true);
                SnapLog.print(camera.getPictureSize().toString());
                File resultFile = getOutputPictureFile();
                if (jpeg != null) {
                    if (!ImageWriter.writeToFile(jpeg, resultFile))
                        return;
                    if (autoSubmit())
                        useMedia(Uri.fromFile(resultFile).toString());
                    else
                        addMedia(Uri.fromFile(resultFile).toString(), MediaType.IMAGE,
                                0, "jpg", true);
                }
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                File videoFile = result.getFile();
                // The timer is stopped before the state resets, so mPositionUpdater can't
                // reschedule itself onto a handler that is no longer referenced.
                if (mPositionHandler != null) {
                    mPositionHandler.removeCallbacks(mPositionUpdater);
                    mPositionHandler = null;
                }
                mStartTime = 0;
                mIsRecording = false;
                ivFlash.setAlpha(1f);
                ivFacing.setAlpha(1f);
                // The mode is VIDEO here, so useMedia sends the file back typed video/mp4 and
                // finishes the activity.
                useMedia(Uri.fromFile(videoFile).toString());
            }

        });
        setupFlash();
    }

    private void toggleCamera() {
        // toggleFacing returns the new facing, and the icon is set to show it.
        switch (camera.toggleFacing()) {
            case BACK:
                ivFacing.setImageResource(R.drawable.camera_back);
                break;
            case FRONT:
                ivFacing.setImageResource(R.drawable.camera_front);
                break;
        }
    }

    @Override
    public void toggleFlashMode() {

    }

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

    private void captureVideo() {

        // Recording only starts in VIDEO mode; in any other mode the call does nothing.
        if (camera.getMode() != Mode.VIDEO) return;
        // Switches to the recording layout: the progress bar, timer and hint banner are shown, and
        // the facing, flash, cancel and header views are hidden.
        progress.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        flHint.setVisibility(View.VISIBLE);
        RelativeLayout relLayout = findViewById(R.id.relativeLayout);
        relLayout.setBackgroundColor(Color.TRANSPARENT);
        startTime.setVisibility(View.VISIBLE);
        ivFacing.setVisibility(View.GONE);
        ivFlash.setVisibility(View.GONE);
        findViewById(R.id.cancel).setVisibility(View.GONE);
        headertext.setVisibility(View.GONE);
        startHintAnimation();
        startTime.setVisibility(View.VISIBLE);
        if (mPositionHandler == null) {
            mPositionHandler = new Handler();
        }
        // The start time is set one second ahead and the first tick runs 1000 ms later, so the
        // first tick measures about 0 ms and shows 00:00, the next shows 00:01, and so on.
        // Math.abs absorbs a slightly early tick that would give a small negative value.
        mStartTime = System.currentTimeMillis() + 1000L;
        mPositionHandler.postDelayed(mPositionUpdater, 1000L);
        // The flash and facing icons are dimmed to 0.3; onVideoTaken restores them to full
        // opacity.
        ivFlash.setAlpha(0.3f);
        ivFacing.setAlpha(0.3f);
        mIsRecording = true;
        ivCapture.setImageResource(R.drawable.ic_record_active);
        // Start recording into the output file
        camera.takeVideo(getOutputMediaFile());
    }


    /**
     * After a 4 s delay, one pass slides the hint left by the banner's width over 500 ms, moves it
     * to the right edge, slides it back to 0 over 500 ms, and then lets repeatAnimation decide
     * what comes next. For a banner 600 px wide, translationX goes 0, -600, 600, 0.
     */
    private void startAnimTranslation() {

        hint.postDelayed(new Runnable() {
            @Override
            public void run() {
                SnapLog.print(flHint.getWidth()+" width");
                hint.animate().translationX(-flHint.getWidth()).setDuration(500L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hint.setTranslationX(flHint.getWidth());
                        hint.clearAnimation();
                        hint.animate().translationX(0).setDuration(500L).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                repeatAnimation();
                            }
                        }).start();
                    }
                }).start();

            }
        },4000);

    }
    /**
     * The close button and hint are made visible before the first pass, because the pass measures
     * flHint's width after its delay.
     */
    private void startHintAnimation() {
        ivClose.setVisibility(View.VISIBLE);
        hint.setVisibility(View.VISIBLE);
        startAnimTranslation();
    }

    /**
     * Stops cycling as soon as the banner is closed, so a pass that ends after a manual collapse
     * does not start another.
     */
    private void repeatAnimation() {
        if(isClosed){
            hint.clearAnimation();
        }else {
            // Starting from 1, the first completed pass raises animCount to 2, which shows the
            // achievements text after 4 s and runs another pass. The next pass raises it to 3, so
            // the banner collapses instead.
            animCount++;
            if (animCount < 3) {
                hint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SnapLog.print("animCount========"+animCount);

                        hint.setText(getString(animCount == 2 ? R.string.tell_us_something_your_achievements : animCount == 3 ? R.string.tell_us_about_your_college_degree_or_teaching_exeperience : R.string.what_make_you_awesome));
                        startAnimTranslation();
                    }
                }, 4000);
            } else {
                collapseAnimation();
            }
        }

    }
    private void collapseAnimation() {
        // Hint callbacks are posted with delays and can arrive after the activity has ended. The
        // method therefore returns early if the activity is destroyed (checked only on API 17 and
        // above, where isDestroyed exists) or finishing.
        animCount=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() ) {
            return;
        }
        if(isFinishing()){
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the center for the clipping circle
            int cx = flHint.getWidth();
            // The circle is centred at the banner's right edge, one banner height above its top.
            // For a 400 by 100 banner, the radius is hypot(400, -100), about 412, and it shrinks
            // to 0 over 800 ms.
            int cy = -flHint.getHeight();

            // get the initial radius for the clipping circle
            float initialRadius = (float) Math.hypot(cx, cy);
            flHint.setVisibility(View.VISIBLE);
            // create the animator for this view (the end radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(flHint, cx, cy, initialRadius, 0);

            anim.setDuration(800);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The closed state, the red icon and GONE are applied only when the animation
                    // ends. Before Lollipop, the else branch applies the same end state at once,
                    // with no animation.
                    isClosed = true;
                    ivClose.setImageDrawable(ContextCompat.getDrawable(CeleberityCameraActivity.this,R.drawable.ic_clap_red));
                    flHint.setVisibility(View.GONE);
                }
            });
            anim.start();
        } else {
            isClosed = true;
            ivClose.setImageDrawable(ContextCompat.getDrawable(CeleberityCameraActivity.this,R.drawable.ic_clap_red));
            flHint.setVisibility(View.GONE);
        }
    }

    private void expandAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the center for the clipping circle
            int cx = flHint.getWidth();
            // This mirrors collapseAnimation with the same centre, but the radius grows from 0 to
            // the hypotenuse.
            int cy = -flHint.getHeight();

            // get the final radius for the clipping circle
            float finalRadius = (float) Math.hypot(cx, cy);
            // create the animator for this view (the start radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(flHint, cx, cy, 0f, finalRadius);
            flHint.setVisibility(View.VISIBLE);

            // make the view visible and start the animation
            anim.setDuration(800);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // isClosed becomes false only when the animation ends, so a tap during the 800
                    // ms animation still sees the banner as closed and expands again.
                    isClosed = false;
                    ivClose.setImageDrawable(ContextCompat.getDrawable(CeleberityCameraActivity.this,R.drawable.ic_icon_cross));
                    flHint.setVisibility(View.VISIBLE);
                }
            });
            anim.start();
        } else {
            isClosed = false;
            ivClose.setImageDrawable(ContextCompat.getDrawable(CeleberityCameraActivity.this,R.drawable.ic_icon_cross));
            flHint.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Ticks once a second while recording to update the progress bar and timer. Once mIsRecording
     * is false, it returns without rescheduling, which ends the loop.
     */
    private final Runnable mPositionUpdater = new Runnable() {
        @Override
        public void run() {
            if (!mIsRecording) {
                return;
            }
            long now = System.currentTimeMillis();
            // The whole-second string is parsed back to an int and multiplied by 1000. For
            // example, 5300 ms gives "05", then 5, then a progress value of 5000.
            progress.setProgress(Integer.parseInt(getProgressString(Math.abs(now - mStartTime))) * 1000);
            startTime.setText(getDurationString(Math.abs(now - mStartTime)));
            if (mPositionHandler != null) {
                mPositionHandler.postDelayed(this, 1000L);
            }
        }
    };

    public static String getProgressString(long duration) {
        // Formats the whole seconds as at least two digits, so 5300 ms gives "05" and 0 gives
        // "00".
        return String.format(Locale.ENGLISH, "%02d", TimeUnit.MILLISECONDS.toSeconds(duration));
    }

    public static String getDurationString(long duration) {
        // Formats the minutes and seconds of the duration as two-digit fields; for example, 12000
        // ms gives "00:12".
        return String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration));
    }


    @Override
    public void useMedia(final String media) {
        // A null path is ignored. Otherwise the launching intent is reused as the result, with the
        // URI and a MIME type chosen by camera mode: image/jpeg in PICTURE mode, video/mp4 in any
        // other mode.
        if (media != null) {
            setResult(RESULT_OK,
                    getIntent().setDataAndType(Uri.parse(media), camera.getMode() == Mode.PICTURE ? "image/jpeg" : "video/mp4"));
            finish();
        }
    }

    @Override
    public void addMedia(String mediaFile, int attachmentType, int thumb, String thumbUri, boolean needToScan) {

    }

    @Override
    public void addMedia(ArrayList<MediaFileInfo> media) {

    }


}
