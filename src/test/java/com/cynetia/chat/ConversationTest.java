/*
 * Checks paging and two-way messaging in a conversation. Twenty-four older messages are stored in
 * dialog 1, alternating between the two sides, and the screen must first show a page of 20 with
 * the seeded "Hello" as the newest. Scrolling to the end must load the rest, for 25 in all. A sent
 * message must appear at the top and record a push for the recipient, and a message from the
 * educator's Peer must appear without any refresh.
 */
package com.cynetia.chat;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ui.chat.ChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** C2: a conversation. */
public class ConversationTest extends ChatBase {

    @Test
    public void historyPagesBackAndMessagesGoBothWaysWithAPushToTheRecipient() {
        // Even i go from 5002 to 5006 and odd i the other way; dates run a minute apart from
        // 1600000000 + 60, so "Old 1" is the oldest and "Old 24" the newest of them.
        for (int i = 1; i <= 24; i++) storeMessage("1", i % 2 == 0 ? 5002 : 5006, i % 2 == 0 ? 5006 : 5002, "Old " + i, 1600000000L + i * 60);
        ChatActivity chat = openConversation();
        RecyclerView messages = chat.findViewById(R.id.messages_recycleview);
        assertEquals(20, messages.getAdapter().getItemCount());
        assertEquals("Hello", row(messages, 0, R.id.chat_message_body));
        messages.scrollToPosition(19);
        // The first page holds "Hello" plus Old 24 down to Old 6, and the older page adds Old 5 to
        // Old 1, giving 20 + 5 = 25 with "Old 1" last.
        await("the older page", () -> messages.getAdapter().getItemCount() == 25);
        assertEquals("Old 1", row(messages, 24, R.id.chat_message_body));

        type(chat, R.id.edit_message, "See you at ten");
        click(chat, R.id.sendButton);
        await("the sent message", () -> row(messages, 0, R.id.chat_message_body).equals("See you at ten"));
        JsonArray pushes = server.store().table("chat_push_events");
        await("the push", () -> pushes.size() > 0);
        JsonObject push = pushes.get(pushes.size() - 1).getAsJsonObject();
        // The push must target only the recipient, and its message field is a JSON string holding
        // type 1001, the sender's id 5002 and the text.
        assertEquals("[5006]", push.get("user_ids").toString());
        JsonObject payload = JsonParser.parseString(push.get("message").getAsString()).getAsJsonObject();
        assertEquals("1001", payload.get("type").getAsString());
        assertEquals("5002", payload.get("cc_id").getAsString());
        assertEquals("See you at ten", payload.get("message").getAsString());

        new Peer("rc_user_6", "ccpass06").send("1", "Great, thanks");
        await("the incoming message", () -> row(messages, 0, R.id.chat_message_body).equals("Great, thanks"));
    }
}
