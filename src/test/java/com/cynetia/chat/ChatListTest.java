/*
 * Drives the student's Messages list against the test server. The first test seeds a second dialog
 * that has no last message and checks that only the dialog with messages is listed. It then has
 * another user's chat client post into that dialog and checks that a manual refresh shows the new
 * text with a higher unread count. Tapping the row must start the conversation with the dialog's
 * id, peer id and name. The second test builds the list screen through an ActivityController so it
 * can be taken through pause, stop and destroy, and checks that its service binding is held while
 * it lives and released after.
 */
package com.cynetia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.chat.ChatActivity;
import com.cynetia.ui.chat.ChatUsersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** C1: the chat list. */
public class ChatListTest extends ChatBase {

    @Test
    public void messagesListsTheDialogsWithMessagesRefreshesAndOpensTheConversation() {
        // Dialog 2 has an empty last message, so awaiting a count of exactly 1 shows that it is
        // left out of the list.
        server.store().table("chat_dialogs").add(com.google.gson.JsonParser.parseString(
                "{\"id\":2,\"type\":3,\"user_id\":5002,\"occupants_ids\":[5002,5007],\"last_message\":\"\"}"));
        HomeScreen home = signIn("student@example.test", "Student@123");
        click(home, R.id.tvMessage);
        ChatUsersActivity screen = start(ChatUsersActivity.class, nextStarted(home, ChatUsersActivity.class));
        RecyclerView list = screen.findViewById(R.id.chats_recycler_view);
        await("the dialogs", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Dr. Ravi Educator", row(list, 0, R.id.chat_dialog_name));
        assertEquals("Hello", row(list, 0, R.id.chat_dialog_last_message));
        assertEquals("1", row(list, 0, R.id.chat_dialog_unread_count));

        // The peer signs in as the educator's chat user and posts into dialog 1; the refresh is
        // then called directly instead of through a swipe, and the unread count goes from 1 to 2.
        new Peer("rc_user_6", "ccpass06").send("1", "Are you free tomorrow?");
        screen.getChatDialogFragment().onRefresh();
        await("the refreshed dialog", () -> row(list, 0, R.id.chat_dialog_last_message).equals("Are you free tomorrow?"));
        assertEquals("2", row(list, 0, R.id.chat_dialog_unread_count));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = nextStarted(screen, ChatActivity.class);
        assertEquals("1", chat.getStringExtra("chat_dialog_id"));
        assertEquals(5006, chat.getIntExtra("cc_id", 0));
        assertEquals("Dr. Ravi Educator", chat.getStringExtra("name"));
    }

    @Test
    public void aClosedChatListReleasesItsChatServiceBinding() {
        HomeScreen home = signIn("student@example.test", "Student@123");
        click(home, R.id.tvMessage);
        ActivityController<ChatUsersActivity> screen =
                Robolectric.buildActivity(ChatUsersActivity.class, nextStarted(home, ChatUsersActivity.class)).setup();
        // setup() runs the activity through create, start and resume, and the activity is its own
        // connection object, so its presence among the bound connections shows the binding.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(screen.get()));
        screen.pause().stop().destroy();
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(screen.get()));
    }
}
