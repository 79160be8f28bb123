package com.cynetia.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connectycube.core.RestClient;
import com.cynetia.AppTest;
import com.cynetia.R;
import com.cynetia.notification.RCMessagingService;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.chat.ChatActivity;
import com.cynetia.ui.chat.ChatUsersActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Chat tests: helpers for conversations, pushes and the other side of a dialog. */
public abstract class ChatBase extends AppTest {
    /** The other side of a conversation: a chat client of another user talking to the server's chat API. */
    protected final class Peer {
        private String token;
        private final long since;

        Peer(String login, String password) {
            JsonObject body = new JsonObject();
            body.addProperty("login", login);
            body.addProperty("password", password);
            token = call("POST", "session", body).getAsJsonObject().get("token").getAsString();
            since = call("GET", "events?after=-1", null).getAsJsonObject().get("last").getAsLong();
        }

        JsonElement call(String method, String path, JsonObject body) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "chat/" + path).openConnection();
                c.setRequestMethod(method);
                if (token != null) c.setRequestProperty(RestClient.TOKEN_HEADER, token);
                if (body != null) {
                    c.setDoOutput(true);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        JsonObject send(String dialogId, String text) {
            JsonObject body = new JsonObject();
            body.addProperty("chat_dialog_id", dialogId);
            body.addProperty("message", text);
            return call("POST", "messages", body).getAsJsonObject();
        }

        void post(String path, String key, String value) {
            JsonObject body = new JsonObject();
            body.addProperty(key, value);
            call("POST", path, body);
        }

        /** The types of the events addressed to this user since this client signed in. */
        List<String> events() {
            List<String> types = new ArrayList<>();
            for (JsonElement e : call("GET", "events?after=" + since, null).getAsJsonObject().getAsJsonArray("items")) {
                types.add(e.getAsJsonObject().get("type").getAsString());
            }
            return types;
        }
    }

    /** Signs the student in and opens the conversation with the educator from the drawer's Messages list. */
    protected ChatActivity openConversation() {
        return openConversation("student@example.test", "Student@123");
    }

    /** Signs the user in and opens their first conversation from the drawer's Messages list. */
    protected ChatActivity openConversation(String email, String password) {
        HomeScreen home = signIn(email, password);
        click(home, R.id.tvMessage);
        ChatUsersActivity screen = start(ChatUsersActivity.class, nextStarted(home, ChatUsersActivity.class));
        RecyclerView list = screen.findViewById(R.id.chats_recycler_view);
        await("the dialogs", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatActivity chat = start(ChatActivity.class, nextStarted(screen, ChatActivity.class));
        RecyclerView messages = chat.findViewById(R.id.messages_recycleview);
        await("the history", () -> messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0);
        return chat;
    }

    /** A text view of the message row at the adapter position. */
    protected static String row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idle(50);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Hands the service a push with the given data pairs off the main thread, as FCM does. */
    protected static void receive(RCMessagingService service, String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build();
        Thread host = new Thread(() -> service.onMessageReceived(message));
        host.start();
        try {
            host.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle(200);
    }

    /** The next started activity of the given class, passing over others the app started before it. */
    protected static Intent started(Class<?> type) {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Adds a stored message of the dialog (seconds since 1970) and returns it. */
    protected JsonObject storeMessage(String dialogId, int sender, int recipient, String text, long dateSent) {
        JsonObject m = new JsonObject();
        m.addProperty("id", server.store().nextId("chat_messages"));
        m.addProperty("chat_dialog_id", dialogId);
        m.addProperty("message", text);
        m.addProperty("sender_id", sender);
        m.addProperty("recipient_id", recipient);
        m.addProperty("date_sent", dateSent);
        JsonArray read = new JsonArray();
        read.add(sender);
        m.add("read_ids", read);
        m.add("delivered_ids", read.deepCopy());
        server.store().table("chat_messages").add(m);
        return m;
    }
}
