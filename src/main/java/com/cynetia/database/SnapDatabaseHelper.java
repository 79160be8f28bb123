/*
 * Keeps one SQLiteOpenHelper per process over three tables made in onCreate: accounts keyed by
 * user id, one last-opened time per user, and grade–user pairs. Each write method opens the
 * writable database itself. The account writes share profileValues for the profile columns:
 * signing in replaces the whole row, while a profile update only changes a row that already
 * exists.
 */
package com.cynetia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynetia.preferences.UserInfo;

/**
 * The app's SQLite store: the accounts that signed in on this device, the time each user last opened
 * the app, and the grades kept for a user.
 */
public class SnapDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cynetia.db";
    /**
     * SQLiteOpenHelper calls onCreate when the file is first made and onUpgrade when this number
     * rises above the stored one.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_ACCOUNTS = "user_accounts";
    public static final String TABLE_TEACHER_LOG = "teacher_log";
    public static final String TABLE_GRADES = "grades";

    private static SnapDatabaseHelper instance;

    private SnapDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized SnapDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the single helper does not hold on to the calling
            // screen.
            instance = new SnapDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id INTEGER PRIMARY KEY is the row key, so each user has at most one account row and
        // one log row.
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNTS + " (user_id INTEGER PRIMARY KEY, role_id INTEGER, name TEXT, email TEXT,"
                + " phone TEXT, login_username TEXT, password TEXT, profile_pic TEXT, logged_in INTEGER, updated_at INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_TEACHER_LOG + " (user_id INTEGER PRIMARY KEY, opened_at INTEGER)");
        // The composite key lets the same grade be stored once for each user.
        db.execSQL("CREATE TABLE " + TABLE_GRADES + " (grade_id INTEGER, user_id INTEGER, PRIMARY KEY (grade_id, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Only the profile columns plus updated_at, which gets the current time. user_id, the login
     * fields and logged_in are left out, so updateUserAccount keeps them.
     */
    private ContentValues profileValues(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("role_id", userInfo.getRoleID());
        values.put("name", userInfo.getUserName());
        values.put("email", userInfo.getEmail());
        values.put("phone", userInfo.getPhoneNumber());
        values.put("profile_pic", userInfo.getProfilePic());
        values.put("updated_at", System.currentTimeMillis());
        return values;
    }

    /** Stores the signed-in account, replacing an earlier row of the same user. */
    public void insertUserAccount(UserInfo userInfo) {
        ContentValues values = profileValues(userInfo);
        values.put("user_id", userInfo.getUserID());
        values.put("login_username", userInfo.getLoginUsername());
        values.put("password", userInfo.getPassword());
        values.put("logged_in", 1);
        // With CONFLICT_REPLACE, signing in again as the same user_id replaces the old row instead
        // of failing.
        getWritableDatabase().insertWithOnConflict(TABLE_ACCOUNTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateUserAccount(UserInfo userInfo) {
        // Matches by user_id; if that user has no row, nothing is written.
        getWritableDatabase().update(TABLE_ACCOUNTS, profileValues(userInfo), "user_id = ?", new String[]{String.valueOf(userInfo.getUserID())});
    }

    public void updateUserAccountPassword(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("password", userInfo.getPassword());
        getWritableDatabase().update(TABLE_ACCOUNTS, values, "user_id = ?", new String[]{String.valueOf(userInfo.getUserID())});
    }

    /** Marks every account signed out and forgets its password. */
    public void logoutUsersAccount() {
        ContentValues values = new ContentValues();
        values.put("logged_in", 0);
        values.put("password", "");
        // A null where clause updates every row in the table.
        getWritableDatabase().update(TABLE_ACCOUNTS, values, null, null);
    }

    /** Records when the user last opened the app. */
    public void updateTeacherLog(int userId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("opened_at", System.currentTimeMillis());
        // REPLACE keeps one row per user and overwrites its opened_at.
        getWritableDatabase().insertWithOnConflict(TABLE_TEACHER_LOG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteGrades(int gradeId, int userId) {
        // Removes at most one row, since (grade_id, user_id) is the primary key.
        getWritableDatabase().delete(TABLE_GRADES, "grade_id = ? AND user_id = ?", new String[]{String.valueOf(gradeId), String.valueOf(userId)});
    }
}
