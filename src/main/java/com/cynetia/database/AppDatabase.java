/*
 * Room database with one entity table, the chat message counts, at version 1 with no exported
 * schema; Room generates the code behind the abstract DAO getter.
 */
package com.cynetia.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.cynetia.ui.chat.db.ChatMessageCountModel;
import com.cynetia.ui.chat.db.ChatMessageDao;

/**
 * The app's Room database: the unread chat counts.
 */
@Database(entities = {ChatMessageCountModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract ChatMessageDao chatMessageDao();
}
