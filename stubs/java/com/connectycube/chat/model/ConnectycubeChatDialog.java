// Stand-in for the ConnectyCube chat SDK (not served): a chat dialog as the backend stand-in keeps it,
// and, once initForChat ties it to the chat service, the way to send messages, typing and read marks
// in it and to hear typing and read/delivered events of its other occupants.
package com.connectycube.chat.model;

import com.connectycube.chat.ConnectycubeChatService;
import com.connectycube.chat.listeners.ChatDialogMessageSentListener;
import com.connectycube.chat.listeners.ChatDialogTypingListener;
import com.connectycube.chat.listeners.MessageStatusListener;
import com.connectycube.core.EntityCallback;
import com.connectycube.core.RestClient;
import com.connectycube.core.exception.ResponseException;

import org.jivesoftware.smack.SmackException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectycubeChatDialog implements Serializable {
    private String dialogId;
    private ConnectycubeDialogType type;
    private String name;
    private String photo;
    private Integer userId;
    private ArrayList<Integer> occupants = new ArrayList<>();
    private String lastMessage;
    private long lastMessageDateSent;
    private Integer lastMessageUserId;
    private Integer unreadMessageCount;

    private transient ConnectycubeChatService chatService;
    private transient List<ChatDialogTypingListener> typingListeners;
    private transient List<ChatDialogMessageSentListener> sentListeners;
    private transient List<MessageStatusListener> statusListeners;

    public ConnectycubeChatDialog() {
    }

    public ConnectycubeChatDialog(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public ConnectycubeDialogType getType() {
        return type;
    }

    public void setType(ConnectycubeDialogType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /** The dialog's owner. */
    public Integer getUserId() {
        return userId;
    }

    public List<Integer> getOccupants() {
        return occupants;
    }

    public void setOccupantsIds(List<Integer> ids) {
        occupants = new ArrayList<>(ids);
    }

    /** The first occupant that is not the signed-in user (the other side of a private dialog), 0 if none. */
    public int getRecipientId() {
        int me = RestClient.getUserId();
        for (Integer id : occupants) {
            if (id != null && id != me) return id;
        }
        return 0;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /** Seconds since 1970. */
    public long getLastMessageDateSent() {
        return lastMessageDateSent;
    }

    public Integer getLastMessageUserId() {
        return lastMessageUserId;
    }

    /** Messages of other occupants that the signed-in user has not read. */
    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    // ---- chat ----

    /** Ties the dialog to the chat service: only then does it send and hear chat events. */
    public void initForChat(ConnectycubeChatService service) {
        chatService = service;
        service.registerDialog(this);
    }

    /** Joins a group or public dialog's chat room: this stand-in's room is the dialog's event stream. */
    public void join(EntityCallback<Void> callback) {
        if (chatService == null || !chatService.isLoggedIn()) {
            fail(callback, new ResponseException("not connected to chat"));
            return;
        }
        chatService.registerDialog(this);
        RestClient.onMain(() -> callback.onSuccess(null, new Bundle()));
    }

    public void addMessageSentListener(ChatDialogMessageSentListener l) {
        sent().add(l);
    }

    public void removeMessageSentListener(ChatDialogMessageSentListener l) {
        sent().remove(l);
    }

    public void addIsTypingListener(ChatDialogTypingListener l) {
        typing().add(l);
    }

    public void removeIsTypingListener(ChatDialogTypingListener l) {
        typing().remove(l);
    }

    public void addMessageStatusListener(MessageStatusListener l) {
        status().add(l);
    }

    public void removeMessageStatusListener(MessageStatusListener l) {
        status().remove(l);
    }

    /**
     * Sends the message to the dialog's other occupants. The sent listeners hear the outcome; on
     * success the message carries the server's id, sender and send date.
     */
    public void sendMessage(final ConnectycubeChatMessage message) throws SmackException.NotConnectedException {
        if (chatService == null || !chatService.isLoggedIn()) {
            throw new SmackException.NotConnectedException("chat is not connected");
        }
        message.setDialogId(dialogId);
        RestClient.execute(() -> {
            try {
                JSONObject reply = RestClient.post("messages", message.toJson());
                final ConnectycubeChatMessage stored = ConnectycubeChatMessage.fromJson(reply);
                RestClient.onMain(() -> {
                    message.updateFrom(stored);
                    lastMessage = message.getBody();
                    lastMessageDateSent = message.getDateSent();
                    lastMessageUserId = message.getSenderId();
                    for (ChatDialogMessageSentListener l : sent()) l.processMessageSent(dialogId, message);
                });
            } catch (ResponseException | JSONException e) {
                RestClient.onMain(() -> {
                    for (ChatDialogMessageSentListener l : sent()) l.processMessageFailed(dialogId, message);
                });
            }
        });
    }

    public void sendIsTypingNotification(EntityCallback<Void> callback) {
        sendTyping(true, callback);
    }

    public void sendStopTypingNotification(EntityCallback<Void> callback) {
        sendTyping(false, callback);
    }

    private void sendTyping(final boolean typing, final EntityCallback<Void> callback) {
        if (chatService == null || !chatService.isLoggedIn()) {
            fail(callback, new ResponseException("not connected to chat"));
            return;
        }
        RestClient.execute(() -> {
            try {
                RestClient.post("typing", new JSONObject().put("chat_dialog_id", dialogId).put("typing", typing));
                RestClient.onMain(() -> {
                    if (callback != null) callback.onSuccess(null, new Bundle());
                });
            } catch (ResponseException e) {
                fail(callback, e);
            } catch (JSONException e) {
                fail(callback, new ResponseException(e.toString()));
            }
        });
    }

    /** Marks another occupant's message read by the signed-in user; its sender hears it. */
    public void readMessage(final ConnectycubeChatMessage message, final EntityCallback<Void> callback) {
        if (chatService == null || !chatService.isLoggedIn()) {
            fail(callback, new ResponseException("not connected to chat"));
            return;
        }
        RestClient.execute(() -> {
            try {
                RestClient.post("messages/read", new JSONObject().put("message_id", message.getId()));
                RestClient.onMain(() -> {
                    Integer me = RestClient.getUserId();
                    if (!message.getReadIds().contains(me)) message.getReadIds().add(me);
                    if (callback != null) callback.onSuccess(null, new Bundle());
                });
            } catch (ResponseException e) {
                fail(callback, e);
            } catch (JSONException e) {
                fail(callback, new ResponseException(e.toString()));
            }
        });
    }

    /** Called by the chat service (main thread) with a typing event of this dialog. */
    public void onTyping(boolean isTyping, Integer senderId) {
        for (ChatDialogTypingListener l : typing()) {
            if (isTyping) l.processUserIsTyping(dialogId, senderId);
            else l.processUserStopTyping(dialogId, senderId);
        }
    }

    /** Called by the chat service (main thread) with a read or delivered event of this dialog. */
    public void onStatus(boolean read, String messageId, Integer userId) {
        for (MessageStatusListener l : status()) {
            if (read) l.processMessageRead(messageId, dialogId, userId);
            else l.processMessageDelivered(messageId, dialogId, userId);
        }
    }

    private static void fail(final EntityCallback<Void> callback, final ResponseException e) {
        RestClient.onMain(() -> {
            if (callback != null) callback.onError(e);
        });
    }

    private List<ChatDialogTypingListener> typing() {
        if (typingListeners == null) typingListeners = new CopyOnWriteArrayList<>();
        return typingListeners;
    }

    private List<ChatDialogMessageSentListener> sent() {
        if (sentListeners == null) sentListeners = new CopyOnWriteArrayList<>();
        return sentListeners;
    }

    private List<MessageStatusListener> status() {
        if (statusListeners == null) statusListeners = new CopyOnWriteArrayList<>();
        return statusListeners;
    }

    /** A dialog as the stand-in server sends it. */
    public static ConnectycubeChatDialog fromJson(JSONObject json) {
        ConnectycubeChatDialog d = new ConnectycubeChatDialog(json.optString("_id", null));
        d.type = ConnectycubeDialogType.parse(json.optInt("type"));
        d.name = json.optString("name", null);
        d.photo = json.optString("photo", null);
        d.userId = json.optInt("user_id");
        ConnectycubeChatMessage.readIntList(json.optJSONArray("occupants_ids"), d.occupants);
        d.lastMessage = json.optString("last_message", null);
        d.lastMessageDateSent = json.optLong("last_message_date_sent");
        d.lastMessageUserId = json.optInt("last_message_user_id");
        d.unreadMessageCount = json.optInt("unread_messages_count");
        return d;
    }

    /** The fields a new dialog is created with. */
    public JSONObject toJson() throws JSONException {
        JSONArray ids = new JSONArray();
        for (Integer id : occupants) ids.put(id);
        return new JSONObject().put("type", type == null ? ConnectycubeDialogType.PRIVATE.getCode() : type.getCode())
                .put("name", name).put("photo", photo).put("occupants_ids", ids);
    }

    @Override
    public String toString() {
        return "ConnectycubeChatDialog{id=" + dialogId + ", type=" + type + ", name=" + name + ", occupants=" + occupants + "}";
    }
}
