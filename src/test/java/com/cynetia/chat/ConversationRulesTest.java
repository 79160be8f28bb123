/*
 * Covers conversation rules through the UI against the test server: one gallery attachment per
 * message, the upload of that file to the server's storage, and the sent message carrying its URL.
 * It also covers removing the attachment to re-enable text, and typing events plus delivered and
 * read marks flowing between the student's screen and an educator's Peer client. attachPhoto
 * writes a JPEG to the cache directory and hands it back as the gallery's result. lastStored reads
 * the newest row of the server's message table, which the assertions check after each send.
 */
package com.cynetia.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.galleryutils.GalleryActivity;
import com.cynetia.media.Devices;
import com.cynetia.ui.chat.ChatActivity;
import com.cynetia.utils.MediaFileInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** C2 rules: the one attachment through storage, typing, and read marks both ways. */
public class ConversationRulesTest extends ChatBase {

    /**
     * Expects at least one stored message and treats the row appended last as the newest.
     */
    private JsonObject lastStored() {
        JsonArray rows = server.store().table("chat_messages");
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    /** Picks photo.jpg with these bytes from the gallery as the message's attachment. */
    private void attachPhoto(ChatActivity chat, byte[] bytes) throws Exception {
        // Grants the media permissions the gallery flow may ask for before the gallery button is
        // tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_MEDIA_LOCATION);
        click(chat, R.id.ivGallery);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), bytes);
        MediaFileInfo picked = new MediaFileInfo();
        picked.path = photo.getPath();
        picked.media_type = 1;
        ArrayList<MediaFileInfo> result = new ArrayList<>(List.of(picked));
        // Takes the GalleryActivity start out of the queue and answers it with RESULT_OK and the
        // picked file list under "data", as if the user had chosen the photo.
        shadowOf(chat).receiveResult(started(GalleryActivity.class), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", result));
        idle(200);
    }

    @Test
    public void oneAttachmentIsUploadedToStorageAndSentAsItsAddress() throws Exception {
        ChatActivity chat = openConversation();
        byte[] bytes = Devices.jpeg(64, 48, 0xff3070c0);
        attachPhoto(chat, bytes);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fl_attachedment).getVisibility());
        // While an attachment is pending the text field is disabled, so the message consists of
        // the attachment alone.
        assertFalse(chat.findViewById(R.id.edit_message).isEnabled());
        click(chat, R.id.ic_attachment);
        idle(100);
        // A second attachment attempt is refused with a snackbar, keeping the limit of one per
        // message.
        assertEquals("You can't add more than 1 attachment", text(chat, R.id.snackbar_text));

        click(chat, R.id.sendButton);
        RecyclerView messages = chat.findViewById(R.id.messages_recycleview);
        // Position 0 holds the newest message, and a message with only an attachment shows the
        // body "Attachment".
        await("the attachment message", () -> row(messages, 0, R.id.chat_message_body).equals("Attachment"));
        JsonObject attachment = lastStored().getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("image", attachment.get("type").getAsString());
        String url = attachment.get("url").getAsString();
        // The URL must point into the server's storage under an Images folder and keep the file
        // name; the bytes fetched back from it must equal the ones picked.
        assertTrue(url, url.startsWith(server.baseUrl() + "storage/") && url.contains("/Images/") && url.endsWith("photo.jpg"));
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(bytes, served.readAllBytes());
        }

        // The educator signs in and the conversation shows the picture, not the placeholder. The history's
        // first page asks for messages sent before the current second, so the educator opens it a second on.
        long sent = lastStored().get("date_sent").getAsLong();
        await("the second after the message", () -> System.currentTimeMillis() / 1000 > sent);
        endChat();
        RecyclerView received = openConversation("educator@example.test", "Educator@123").findViewById(R.id.messages_recycleview);
        // On the educator's side the same message must end up with a BitmapDrawable in its
        // attachment view, meaning the picture was loaded from the stored URL.
        await("the picture", () -> ((ImageView) received.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.chat_message_attachment)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void removingTheAttachmentEnablesTheTextAgain() throws Exception {
        ChatActivity chat = openConversation();
        attachPhoto(chat, Devices.jpeg(64, 48, 0xff3070c0));
        assertFalse(chat.findViewById(R.id.edit_message).isEnabled());

        RecyclerView attached = chat.findViewById(R.id.mAttachedmentView);
        // Deleting the only attached item must hide the attachment frame and enable the text field
        // again.
        attached.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        idle(100);
        assertEquals(View.GONE, chat.findViewById(R.id.fl_attachedment).getVisibility());
        assertTrue(chat.findViewById(R.id.edit_message).isEnabled());
    }

    @Test
    public void typingReachesTheOtherUserAndReadMarksGoBothWays() {
        Peer educator = new Peer("rc_user_6", "ccpass06");
        ChatActivity chat = openConversation();
        // Opening the conversation marks the shown message read: the educator's event feed gets a
        // "read" event and message 1's read_ids comes to include the student's id 5002.
        await("the read mark of the shown message", () -> educator.events().contains("read"));
        assertTrue(server.store().find("chat_messages", "id", 1).get("read_ids").toString().contains("5002"));

        type(chat, R.id.edit_message, "On my way");
        // Entering text must send both a typing and a stop_typing event to the peer.
        await("the typing events", () -> educator.events().containsAll(List.of("typing", "stop_typing")));
        click(chat, R.id.sendButton);
        RecyclerView messages = chat.findViewById(R.id.messages_recycleview);
        await("the sent message", () -> row(messages, 0, R.id.chat_message_body).equals("On my way"));
        // The status moves from Sent to Delivered to Read as the educator's client posts each mark
        // for the stored message id.
        assertEquals("Sent", row(messages, 0, R.id.chat_message_status));
        String id = lastStored().get("id").getAsString();
        educator.post("messages/delivered", "message_id", id);
        await("the delivered mark", () -> row(messages, 0, R.id.chat_message_status).equals("Delivered"));
        educator.post("messages/read", "message_id", id);
        await("the read mark", () -> row(messages, 0, R.id.chat_message_status).equals("Read"));
    }
}
