package com.cynetia.ui.chat.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

/**
 * Unread chat counts. Room refuses these calls on the main thread.
 */
@Dao
public interface ChatMessageDao {

    /** The unread count from one chat user, 0 when there is no row. */
    @Query("SELECT IFNULL(SUM(msgCount), 0) FROM chat_message_count WHERE userId = :userId AND chatUserId = :chatUserId")
    int getChatCount(int userId, int chatUserId);

    /** All unread messages of the app user (the home screen's badge). */
    @Query("SELECT IFNULL(SUM(msgCount), 0) FROM chat_message_count WHERE userId = :userId")
    int getAllChatCount(int userId);

    /** Sets the count of an existing row; returns the number of rows changed (0 when there is none yet). */
    @Query("UPDATE chat_message_count SET msgCount = :msgCount WHERE userId = :userId AND chatUserId = :chatUserId")
    int update(int userId, int chatUserId, int msgCount);

    @Insert
    void insert(ChatMessageCountModel model);
}
