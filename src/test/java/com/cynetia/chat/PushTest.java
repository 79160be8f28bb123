/*
 * Hands pushes to the messaging service while the student is signed in with HomeScreen open, and
 * follows them through the in-app banner. A new token must be stored in the user info. A follower
 * push starts NotificationActivity, and tapping it starts HomeScreen with the push type. A chat
 * push raises the home badge to 1, and tapping its banner leads to the chat list.
 */
package com.cynetia.chat;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cynetia.R;
import com.cynetia.notification.NotificationActivity;
import com.cynetia.notification.RCMessagingService;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.chat.ChatUsersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** C3: push messages handed to the messaging service while the signed-in user has the app open. */
public class PushTest extends ChatBase {

    /** A tap on the banner's card. */
    static void tap(NotificationActivity banner) {
        // Sends a down event and then an up event 50 ms later at the same point inside the card,
        // which makes one full tap, then lets the main looper run for a second.
        View card = banner.findViewById(R.id.cardView);
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1000);
    }

    @Test
    public void aTokenABannerWithItsTapAndAChatMessageReachTheUser() {
        HomeScreen home = signIn("student@example.test", "Student@123");
        RCMessagingService service = Robolectric.setupService(RCMessagingService.class);
        service.onNewToken("device-token-1");
        assertEquals("device-token-1", userInfo().getDeviceToken());

        receive(service, "type", "2", "title", "New follower", "sub_title", "Dr. Ravi Educator follows you");
        // started() passes over any other activity starts queued before the banner.
        NotificationActivity banner = start(NotificationActivity.class, started(NotificationActivity.class));
        idle(1000);
        assertEquals("New follower", text(banner, R.id.header));
        assertEquals("Dr. Ravi Educator follows you", text(banner, R.id.subTitle));
        tap(banner);
        assertEquals("2", started(HomeScreen.class).getStringExtra("type"));

        receive(service, "type", "1001", "cc_id", "5006", "chat_dialog_id", "1", "title", "Dr. Ravi Educator", "sub_title", "Hi");
        // The chat push adds one unread message, and the home badge must show it.
        await("the unread badge", () -> text(home, R.id.tvBadgeCount).equals("1"));
        NotificationActivity chatBanner = start(NotificationActivity.class, started(NotificationActivity.class));
        idle(1000);
        assertEquals("Hi", text(chatBanner, R.id.subTitle));
        tap(chatBanner);
        started(ChatUsersActivity.class);
    }
}
