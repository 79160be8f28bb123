/*
 * Checks that a like shows before the server answers and is undone when the answer is a refusal or
 * the connection fails. heart reads which drawable resource the like icon's background was created
 * from. awaitReply waits until the icon is clickable again, which the tests use as the sign that
 * the reply was handled.
 */
package com.cynetia.feeds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.cynetia.R;
import com.cynetia.ServerConfig;
import com.cynetia.wl.WLDetailsScreen;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Likes show at once and are taken back when the server refuses them or cannot be reached. */
public class LikeTest extends FeedTest {

    private static int heart(WLDetailsScreen details) {
        return shadowOf(details.findViewById(R.id.ivClap).getBackground()).getCreatedFromResId();
    }

    private static void awaitReply(WLDetailsScreen details) {
        await("reply", () -> details.findViewById(R.id.ivClap).isClickable());
    }

    @Test
    public void aRefusedLikeIsTakenBack() {
        WLDetailsScreen details = openNote(home());
        server.store().table("activities").remove(0); // the note is withdrawn meanwhile
        synchronized (server.store()) { // the server answers once this is let go
            click(details, R.id.ivClap);
            // Inside the lock, the count and icon already show the like before any reply can
            // arrive.
            assertEquals("2", text(details, R.id.tvClap));
            assertEquals(R.drawable.heart_active_circle, heart(details));
        }
        awaitReply(details);
        assertEquals("1", text(details, R.id.tvClap));
        assertEquals(R.drawable.heart_inactive_gray_circle, heart(details));
        assertEquals(0, details.activityLog.isLike);
    }

    @Test
    public void anUnlikeThatCannotBeSentIsTakenBack() throws Exception {
        WLDetailsScreen details = openNote(home());
        click(details, R.id.ivClap);
        awaitReply(details);
        assertEquals(2, server.store().table("likes").size());
        String base = ServerConfig.getBASE_URL();
        // Port 0 asks the system for a free port, and a backlog of one is enough for the single
        // connection the unlike makes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ServerConfig.setBASE_URL("http://127.0.0.1:" + silent.getLocalPort() + "/");
            click(details, R.id.ivClap);
            assertEquals("1", text(details, R.id.tvClap));
            silent.accept().close(); // the line drops without a reply
        } finally {
            ServerConfig.setBASE_URL(base);
        }
        awaitReply(details);
        // Count, icon and isLike all return to the liked state, and the server still holds two
        // likes, so no unlike was stored.
        assertEquals("2", text(details, R.id.tvClap));
        assertEquals(R.drawable.heart_active_circle, heart(details));
        assertEquals(1, details.activityLog.isLike);
        assertEquals(2, server.store().table("likes").size());
    }
}
