package com.cynetia.ui.chat.db;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Unread chat messages of one app user (userId) from one chat user (chatUserId, the sender's cc_id),
 * counted from the chat pushes and cleared when the conversation is opened.
 */
@Entity(tableName = "chat_message_count", indices = {@Index(value = {"userId", "chatUserId"}, unique = true)})
public class ChatMessageCountModel {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private int userId;
    private int chatUserId;
    private int msgCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(int chatUserId) {
        this.chatUserId = chatUserId;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
