package com.cynetia.database;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one AppDatabase of the process.
 */
public class DatabaseClient {

    private static DatabaseClient instance;

    private final Context appContext;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        appContext = context.getApplicationContext();
        appDatabase = Room.databaseBuilder(appContext, AppDatabase.class, "chat_database").build();
    }

    /** One database per application (a new application, as in each test run, opens its own). */
    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DatabaseClient(context);
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
