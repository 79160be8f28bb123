/*
 * Feeds pushes to RCMessagingService while a user is set as signed in through stored user info and
 * no screen is open. It checks the notifications posted, the screens they open, the local
 * broadcast of likes, and the unread chat counts kept in the local database. service() creates a
 * fresh service for each test. The receive helper runs each push on another thread and waits for
 * it, so the assertions that follow see its effects. The non-chat notifications are all looked up
 * under id 1000, reading the newest one after each push.
 */
package com.cynetia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynetia.R;
import com.cynetia.SnapApplication;
import com.cynetia.database.DatabaseClient;
import com.cynetia.notification.RCMessagingService;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.SplashScreen;
import com.cynetia.ui.chat.db.ChatMessageDao;
import com.cynetia.ui.help.ActivityHelp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** C3 rules: push routing by type and login state, the like broadcast, and unread chat counting. */
public class PushRulesTest extends ChatBase {

    /**
     * setupService creates the service and runs its onCreate before it is used.
     */
    private RCMessagingService service() {
        return Robolectric.setupService(RCMessagingService.class);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The activity the posted notification opens. */
    private Intent opens(Notification n) {
        // Unwraps the notification's content PendingIntent to the intent it would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Sets user and role id 2 in the stored user info without starting any activity, which these
     * tests treat as signed in with the app in the background.
     */
    private void signedInInTheBackground() {
        userInfo().setUserID(2);
        userInfo().setRoleID(2);
    }

    @Test
    public void pushesNeedASignedInUserAndAType() {
        RCMessagingService service = service();
        // The first push arrives before any user is set and the second carries no type; neither
        // may post a notification or start a screen.
        receive(service, "type", "2", "title", "Signed out", "sub_title", "none");
        signedInInTheBackground();
        receive(service, "title", "No type", "sub_title", "none");
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inTheBackgroundEachTypeNotifiesWithTheScreenItOpens() {
        signedInInTheBackground();
        RCMessagingService service = service();

        // Type 14 carries an activity id, which the notification passes on to SplashScreen.
        receive(service, "type", "14", "activity_id", "101", "title", "New note", "sub_title", "Notes on neural networks");
        Notification note = shadowOf(notifications()).getNotification(1000);
        assertEquals("New note", shadowOf(note).getContentTitle().toString());
        assertEquals("Notes on neural networks", shadowOf(note).getContentText().toString());
        assertEquals(SplashScreen.class.getName(), opens(note).getComponent().getClassName());
        assertEquals("101", opens(note).getStringExtra("activity_id"));

        // HTML in the username is dropped for the text, so "<b>Asha</b> commented" is shown as
        // "Asha commented".
        receive(service, "type", "35", "activity_id", "101", "title", "<b>Comment</b>", "username", "<b>Asha</b> commented");
        assertEquals("Asha commented", shadowOf(shadowOf(notifications()).getNotification(1000)).getContentText().toString());

        receive(service, "type", "2", "title", "New follower", "sub_title", "Dr. Ravi Educator follows you");
        Intent home = opens(shadowOf(notifications()).getNotification(1000));
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("type"));

        // Type 5 opens the help screen, and starting that screen with the notification's intent
        // must load the pushed URL in its WebView.
        receive(service, "type", "5", "title", "Help", "sub_title", "Read the guide", "url", "https://example.org/guide");
        Intent help = opens(shadowOf(notifications()).getNotification(1000));
        assertEquals(ActivityHelp.class.getName(), help.getComponent().getClassName());
        WebView page = start(ActivityHelp.class, help).findViewById(R.id.webView);
        assertEquals("https://example.org/guide", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aLikePushIsBroadcastOnlyWhileTheAppRuns() {
        signedInInTheBackground();
        List<Intent> likes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                likes.add(intent);
            }
        }, new IntentFilter("com.cynetia.result"));
        // The type 12 payload is a JSON string whose fields must come out as extras of the
        // broadcast.
        String like = "{\"log_id\":101,\"total_likes\":3,\"level_title\":\"Rising\",\"current_level_id\":2,\"is_like\":1}";
        RCMessagingService service = service();
        receive(service, "type", "12", "message", like);
        // With no activity started the push is not broadcast; after HomeScreen starts, the same
        // push yields exactly one broadcast.
        assertEquals(0, likes.size());

        start(HomeScreen.class);
        receive(service, "type", "12", "message", like);
        assertEquals(1, likes.size());
        assertEquals(101, likes.get(0).getIntExtra("log_id", 0));
        assertEquals(3, likes.get(0).getIntExtra("total_likes", 0));
        assertEquals("Rising", likes.get(0).getStringExtra("level_title"));
        assertEquals(1, likes.get(0).getIntExtra("is_like", 0));
    }

    /**
     * Runs the query on a single-thread executor and blocks for its result, keeping database
     * access off the main thread.
     */
    private static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void chatPushesCountPerSenderAndOpeningAConversationClearsOnlyItsOwn() throws Exception {
        signedInInTheBackground();
        RCMessagingService service = service();
        // Two pushes from 5006 and one from 5007 for user 2 must give a count of 2 for 5006, 3 in
        // all, and one notification for each push.
        receive(service, "type", "1001", "cc_id", "5006", "title", "Dr. Ravi Educator", "sub_title", "Hi", "avatar", "");
        receive(service, "type", "1001", "cc_id", "5006", "title", "Dr. Ravi Educator", "sub_title", "Are you there?", "avatar", "");
        receive(service, "type", "1001", "cc_id", "5007", "title", "Dr. Meera Educator", "sub_title", "Hello", "avatar", "");
        ChatMessageDao counts = DatabaseClient.getInstance(app).getAppDatabase().chatMessageDao();
        assertEquals(2, (int) offMain(() -> counts.getChatCount(2, 5006)));
        assertEquals(3, (int) offMain(() -> counts.getAllChatCount(2)));
        assertEquals(3, shadowOf(notifications()).size());
        assertTrue(shadowOf(notifications()).getAllNotifications().stream()
                .anyMatch(n -> "Are you there?".equals(shadowOf(n).getContentText().toString())));

        openConversation();
        // Opening the conversation with 5006 clears only that sender's count, leaving the app-wide
        // total at 1 from 5007.
        await("the badge total", () -> Integer.valueOf(1).equals(((SnapApplication) app).getTotalUnreadChatCount().getValue()));
        assertEquals(0, (int) offMain(() -> counts.getChatCount(2, 5006)));
        assertEquals(1, (int) offMain(() -> counts.getChatCount(2, 5007)));
    }
}
