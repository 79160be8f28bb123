/*
 * Robolectric tests of the signed-in home screen. They cover the drawer's header and unread badge,
 * the items that page the ViewPager and retitle the header, the entries that open chat, settings
 * and support, and the double back press that exits. Drawer texts are looked up under rootleftmenu
 * only.
 */
package com.cynetia.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cynetia.R;
import com.cynetia.database.DatabaseClient;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.chat.ChatUsersActivity;
import com.cynetia.ui.chat.db.ChatMessageCountModel;
import com.cynetia.ui.setting.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zendesk.messaging.MessagingActivity;

/** A7: the home shell; A12: support chat from the drawer. */
public class HomeShellTest extends ShellBase {

    private static String drawerText(HomeScreen home, int id) {
        return ((TextView) home.findViewById(R.id.rootleftmenu).findViewById(id)).getText().toString();
    }

    @Test
    public void drawerHeaderBadgeTabsAndBackTwice() throws Exception {
        // The unread row for user 2 is written on its own thread and joined before sign-in, so it
        // is in the database when the drawer reads the count of 3.
        Thread unread = new Thread(() -> {
            ChatMessageCountModel row = new ChatMessageCountModel();
            row.setUserId(2);
            row.setChatUserId(5003);
            row.setMsgCount(3);
            DatabaseClient.getInstance(app).getAppDatabase().chatMessageDao().insert(row);
        });
        unread.start();
        unread.join();
        HomeScreen home = signIn("student@example.test", "Student@123");
        await("the unread count", () -> "3".equals(drawerText(home, R.id.tvBadgeCount)));
        assertEquals("Asha Student", drawerText(home, R.id.tvName));
        assertEquals("student@example.test", drawerText(home, R.id.tvEmail));
        assertEquals("3", drawerText(home, R.id.tvBadgeCount));
        ViewPager pager = home.findViewById(R.id.mViewPager);
        int[] items = {R.id.tvWorkshop, R.id.tvJournal, R.id.tvConnect, R.id.tvAlerts, R.id.tvHome};
        String[] titles = {"Conferences", "Journal", "Connect", "Alerts", "Home"};
        for (int i = 0; i < items.length; i++) {
            click(home, items[i]);
            // Each item moves to the page after its index: Conferences to 1, Journal to 2, Connect
            // to 3, Alerts to 4, and Home wraps to 0.
            assertEquals((i + 1) % 5, pager.getCurrentItem());
            assertEquals(titles[i], text(home, R.id.headertext));
        }
        click(home, R.id.tvMessage);
        nextStarted(home, ChatUsersActivity.class);
        click(home, R.id.setting);
        nextStarted(home, SettingsActivity.class);

        // The first back only shows the toast; the second, right after it, finishes the activity.
        home.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void userWithoutChatHasNoMessagesItem_andBackAsksAgainAfterTwoSeconds() {
        // This user has no chat, so both the messages item and its badge are gone.
        HomeScreen home = signIn("other@example.test", "Other@123");
        assertEquals(View.GONE, home.findViewById(R.id.tvMessage).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvBadgeCount).getVisibility());
        home.onBackPressed();
        // 2100 ms is past the two-second window, so the second back counts as a first press again
        // and the screen stays open.
        idle(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void supportOpensTheSupportChatScreen() {
        HomeScreen home = signIn("student@example.test", "Student@123");
        click(home, R.id.tvSupport);
        Intent chat = nextStarted(home, MessagingActivity.class);
        MessagingActivity screen = start(MessagingActivity.class, chat);
        // The support chat screen carries the rc_support string as its title.
        assertEquals(app.getString(R.string.rc_support), screen.getTitle().toString());
    }
}
