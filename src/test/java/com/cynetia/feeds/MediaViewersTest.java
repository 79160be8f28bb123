/*
 * Adds a journal entry with four attachments and a YouTube link, then opens each viewer from the
 * entry's row on the Journal tab. media() builds an attachment by copying the first attachment of
 * entry 301 and replacing its id, type and file name. The player's path check shows that the
 * {base} prefix reaches the app as the server's base URL. The first test goes through the image
 * pager, the video player, the audio dialog and the YouTube web view in turn. The second test
 * closes the audio dialog right after its first frame.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynetia.R;
import com.cynetia.player.AudioPlayer;
import com.cynetia.player.PlayerActivity;
import com.cynetia.player.YoutubePlayer;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.journal.FragmentJournal;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** F9: the image, video, audio and YouTube viewers, from a journal row's attachments and link. */
public class MediaViewersTest extends FeedTest {

    /** One of journal entry 301's attachments, of the given type and file. */
    private JsonObject media(int id, int type, String name) {
        JsonObject m = copy("journal", 301).getAsJsonArray("log_medias").get(0).getAsJsonObject();
        m.addProperty("id", id);
        m.addProperty("media_type", type);
        m.addProperty("media_name", "{base}files/media/" + name);
        return m;
    }

    @Test
    public void attachmentsAndLinksOpenTheirViewers() {
        JsonArray medias = new JsonArray();
        // The order fixes the positions clicked below: 0 and 2 are the pictures, 1 the video and 3
        // the audio file.
        medias.add(media(3101, 1, "slide1.png"));
        medias.add(media(3102, 3, "talk.mp4"));
        medias.add(media(3103, 1, "slide2.png"));
        medias.add(media(3104, 4, "qa.mp3"));
        JsonObject row = copy("journal", 301, "id", 304, "title", "Recorded seminar", "created", "2024-05-20 09:00:00", "log_medias", medias);
        row.getAsJsonArray("log_urls").get(0).getAsJsonObject().addProperty("url", "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        server.store().table("journal").add(row);
        String base = server.baseUrl() + "files/media/";
        // Registers a 60000 ms duration for the audio file's address with Robolectric's media
        // player shadow; the seek bar maximum is later checked against it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "qa.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 10));

        HomeScreen home = home();
        RecyclerView list = tab(home, 2, FragmentJournal.class);
        // The added entry makes four rows and is read from position 1.
        await("journal", () -> count(list) == 4);
        View seminar = row(list, 1);
        RecyclerView attachments = seminar.findViewById(R.id.mAttachments);

        row(attachments, 2).performClick();
        Dialog images = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ViewPager) images.findViewById(R.id.pager)).getCurrentItem());
        // Clicking the second picture opens the pager at page 1 with the counter at 2/2, so only
        // the two images are paged, not the video or the audio file.
        assertEquals("2/2", text(images.getWindow().getDecorView(), R.id.tvCount));
        images.findViewById(R.id.close).performClick();

        row(attachments, 1).performClick();
        Intent video = nextStarted(home, PlayerActivity.class);
        assertEquals(base + "talk.mp4", video.getStringExtra("path"));
        PlayerActivity player = start(PlayerActivity.class, video);
        assertTrue(!player.isFinishing());

        row(attachments, 3).performClick();
        AudioPlayer audio = (AudioPlayer) ShadowDialog.getLatestDialog();
        await("audio playing", () -> audio.findViewById(R.id.tvLoading).getVisibility() == View.GONE);
        assertEquals(60000, ((android.widget.SeekBar) audio.findViewById(R.id.sbProgress)).getMax());
        audio.dismiss();

        row((RecyclerView) seminar.findViewById(R.id.mUrlsView), 0).performClick();
        YoutubePlayer youtube = start(YoutubePlayer.class, nextStarted(home, YoutubePlayer.class));
        // The watch link is turned into an embed address with autoplay, and that is what the web
        // view loads.
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1",
                shadowOf((WebView) youtube.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void audioPlayerClosedAtOnceDoesNotCrash() {
        JsonArray medias = new JsonArray();
        medias.add(media(3104, 4, "qa.mp3"));
        server.store().table("journal").add(copy("journal", 301, "id", 304, "title", "Recorded seminar", "created", "2024-05-20 09:00:00", "log_medias", medias));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/media/qa.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 10));

        RecyclerView list = tab(home(), 2, FragmentJournal.class);
        await("journal", () -> count(list) == 4);
        row((RecyclerView) row(list, 1).findViewById(R.id.mAttachments), 0).performClick();
        AudioPlayer audio = (AudioPlayer) ShadowDialog.getLatestDialog();
        // its first frame: the views attach and post the player's prepare, 50 ms on
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing after the first frame but before the posted prepare runs is the case covered
        // here; the 200 ms idle then lets the posted work run against a closed dialog.
        audio.dismiss();
        idle(200);
        assertFalse(audio.isShowing());
    }
}
