/*
 * playVideo packs the path, tag, type and optional log into an Intent. onCreate reads the title
 * and tag from it and restores the position and play state from a saved Bundle. The player exists
 * only between onStart and onStop: initializePlayer builds it at the remembered position, and
 * releasePlayer records the position before freeing it. Leaving and returning therefore resumes
 * where playback stopped, and onSaveInstanceState keeps the same two values across recreation.
 */
package com.cynetia.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.cynetia.R;
import com.cynetia.models.ActivityLog;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;

/**
 * Plays one video (a local path or a URL) with ExoPlayer. The note's title, when a log is given,
 * heads the screen; a media tag, when given, is shown from the "Tags" button.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener {

    private PlayerView playerView;
    private ExoPlayer player;
    /**
     * These two values are written on release and on save, and read when the player is built.
     */
    private long playbackPosition = 0L;
    private boolean playWhenReady = true;

    /**
     * @param type the log's activity type (1 for a plain attachment)
     * @param log  the log the video belongs to, or null
     */
    public static void playVideo(Context context, String path, String tag, int type, ActivityLog log) {
        Intent intent = new Intent(context, PlayerActivity.class)
                .putExtra("path", path)
                .putExtra("tag", tag)
                .putExtra("type", type);
        // The log goes in only when given, so onCreate's getParcelableExtra returns null
        // otherwise.
        if (log != null) {
            intent.putExtra("activity_log", log);
        }
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.playerView);
        findViewById(R.id.back).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tvTitle);
        ActivityLog log = getIntent().getParcelableExtra("activity_log");
        // A title stored as the text "null" counts as missing, and the title view is left as it
        // is.
        if (log != null && !TextUtils.isEmpty(log.title) && !log.title.equalsIgnoreCase("null")) {
            tvTitle.setText(log.title);
        }
        View tvTag = findViewById(R.id.tvTag);
        String tag = getIntent().getStringExtra("tag");
        // Without a tag the button is hidden and never gets a listener.
        if (TextUtils.isEmpty(tag) || tag.equalsIgnoreCase("null")) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setOnClickListener(this);
        }
        // Restores the position and play state after recreation. They default to the start and to
        // playing.
        if (savedInstanceState != null) {
            playbackPosition = savedInstanceState.getLong("position", 0L);
            playWhenReady = savedInstanceState.getBoolean("playWhenReady", true);
        }
        // With no path the screen finishes, and onStart's isFinishing check then keeps the player
        // from being built.
        if (TextUtils.isEmpty(getIntent().getStringExtra("path"))) {
            finish();
        }
    }

    private void initializePlayer() {
        // If a player already exists it is kept, so repeated onStart calls build only one.
        if (player != null) return;
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // Any playback failure, whether a bad path or a network error, shows the same
                // error message.
                showError(false, R.string.video_play_error, null);
            }
        });
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("path")));
        // The seek comes before prepare, so playback starts at the restored position rather than
        // at zero.
        player.seekTo(playbackPosition);
        player.setPlayWhenReady(playWhenReady);
        player.prepare();
    }

    private void releasePlayer() {
        if (player == null) return;
        // The position and play state are read before release, while the player can still report
        // them.
        playbackPosition = player.getCurrentPosition();
        playWhenReady = player.getPlayWhenReady();
        // The view is detached first so it never holds a released player.
        playerView.setPlayer(null);
        player.release();
        player = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guards against the finish called in onCreate when the path is missing.
        if (!isFinishing()) initializePlayer();
    }

    @Override
    protected void onStop() {
        // Releasing in onStop frees the decoder whenever the screen is not visible.
        releasePlayer();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // If onStop has already released the player, the values recorded by releasePlayer are
        // saved instead.
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            playWhenReady = player.getPlayWhenReady();
        }
        outState.putLong("position", playbackPosition);
        outState.putBoolean("playWhenReady", playWhenReady);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.tvTag) {
            // Shows the tag in a dialog anchored to the Tags button.
            new ShowDialog(mActivity).showNotesPageTags(view, getIntent().getStringExtra("tag"), false, null);
        }
    }

}
