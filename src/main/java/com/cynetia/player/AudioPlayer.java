/*
 * Plays one audio source in a dialog. The constructor stores the path, and onCreate builds a
 * MediaPlayer, raises the music stream to half volume if it is lower, and schedules asynchronous
 * preparation. Once the player is prepared, playback starts and a 500 ms loop moves the seek bar
 * and time text while audio plays. The play button's tag holds the resume position in
 * milliseconds, shared by the pause/resume handler, seek-bar drags and completion. Dismissing the
 * dialog, including from the error paths, releases the player and nulls the field, which the
 * scheduled runnables check before using it.
 */
package com.cynetia.player;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.utils.TimeUtils;

import java.io.IOException;

public class AudioPlayer extends AlertDialog implements DialogInterface.OnDismissListener, SeekBar.OnSeekBarChangeListener {

    private MediaPlayer mediaPlayer;
    private SeekBar sbProgress;
    private SnapTextView tvTime;
    String path;
    public AudioPlayer(@NonNull Context context,String path) {
        super(context);
        this.path = path;

    }

    /**
     * Posts one tick 500 ms later. The tick reschedules itself only while audio plays and progress
     * is below the duration; otherwise it syncs the bar once and stops. Resuming therefore has to
     * call this again to restart the loop.
     */
    private void updateSeekBar() {
        if (mediaPlayer == null) {
            return;
        }
        sbProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && sbProgress != null) {
                    if (mediaPlayer.isPlaying() && sbProgress.getProgress() < mediaPlayer.getDuration()) {
                        tvTime.setText(TimeUtils.getVideoDuration(mediaPlayer.getCurrentPosition()));
                        sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                        updateSeekBar();
                    } else {
                        sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                    }
                }
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audio_player);
        sbProgress = findViewById(R.id.sbProgress);
        final SnapTextView tvLoading = findViewById(R.id.tvLoading);
        tvTime = findViewById(R.id.tvTime);
        final ImageView ivPlay = findViewById(R.id.ivPlay);
        // A tag of 0 means resume from the start; the button stays inert until preparation
        // finishes.
        ivPlay.setTag(0);
        ivPlay.setClickable(false);
        sbProgress.setFocusableInTouchMode(false);
        sbProgress.setProgress(0);
        mediaPlayer = new MediaPlayer();
        try {
            // Make sure the music stream is at least at half volume
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Integer halving: with a maximum of 15 the floor is 7, so a current volume of 5 is
            // raised to 7, while 9 is left alone.
            if (am.getStreamVolume(AudioManager.STREAM_MUSIC) < maxVolume / 2)
                am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
            mediaPlayer.setDataSource(path);
            // Preparation runs on a later main-thread pass, after the prepared, error and
            // completion listeners below are registered. The null check skips it if the dialog was
            // dismissed first.
            tvLoading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        mediaPlayer.prepareAsync();
                    }
                }
            },50);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    tvLoading.setVisibility(View.GONE);
                    sbProgress.setMax(mp.getDuration());
                    ivPlay.setImageResource(R.drawable.pause_audio);
                    ivPlay.setClickable(true);
                    sbProgress.setFocusableInTouchMode(true);
                    mp.start();
                    updateSeekBar();
                }
            });
            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        ivPlay.setTag(mediaPlayer.getCurrentPosition());
                        ivPlay.setImageResource(R.drawable.play_audio);
                    } else {
                        mediaPlayer.start();
                        // The stored position comes from the last pause, a user drag, or
                        // completion (0), so pressing play after the end replays from the start.
                        int position = (int) ivPlay.getTag();
                        mediaPlayer.seekTo(position);
                        sbProgress.setProgress(position);
                        ivPlay.setImageResource(R.drawable.pause_audio);
                        updateSeekBar();
                    }
                }
            });
            // setOnClickListener makes the view clickable again, so it is disabled here until
            // onPrepared enables it.
            ivPlay.setClickable(false);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Buffer percent is scaled to the bar's millisecond range, e.g. max 200000 and
                    // 40% give 80000. The long cast keeps max * percent from overflowing int.
                    sbProgress.setSecondaryProgress((int) ((long) sbProgress.getMax() * percent / 100));
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Timeouts are recognised from extra, and unknown or server-died failures from
                    // what. Other errors return false, which makes MediaPlayer call the completion
                    // listener instead.
                    if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        dismiss();
                        return true;
                    } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        Toast.makeText(getContext(), "Audio can't play", Toast.LENGTH_SHORT).show();
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ivPlay.setTag(0);
                    // Fills the bar and resets the resume position so the next press restarts
                    // playback.
                    sbProgress.setProgress(sbProgress.getMax());
                    ivPlay.setImageResource(R.drawable.play_audio);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Audio can't play", Toast.LENGTH_SHORT).show();
            // Dismissal is posted, so it runs after onCreate has registered the dismiss listener
            // below, and onDismiss still releases the player.
            tvLoading.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
        sbProgress.setOnSeekBarChangeListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Nulling the field makes the pending prepare and seek-bar runnables do nothing after
        // release.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The polling loop's setProgress calls also reach here with fromUser false; only real
        // drags seek. The tag is updated so a paused player resumes from the dragged point.
        if(fromUser){
            mediaPlayer.seekTo(progress);
            findViewById(R.id.ivPlay).setTag(progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
