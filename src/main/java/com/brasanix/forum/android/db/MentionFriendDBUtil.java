/*
 * Stores one JSON string per user id in a single-table SQLite database. Callers get the shared
 * helper through getInstance, then read with getMentionFriendJsonString and write with
 * saveMentionFriendJsonString. Both methods are synchronized on that one instance, so reads and
 * writes never interleave.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Each user's last friend list answer (JSON), kept in an SQLite table. */
public class MentionFriendDBUtil extends SQLiteOpenHelper {

    private static final String TABLE = "mention_friend";
    private static MentionFriendDBUtil dbUtil;
    /**
     * The application context the helper was built with. getInstance compares it to decide whether
     * the cached instance can be reused.
     */
    private Context context;

    private MentionFriendDBUtil(Context context) {
        super(context, "mc_forum_mention.db", null, 1);
        this.context = context;
    }

    public static synchronized MentionFriendDBUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilds the helper when none exists or when the application context differs, so the
        // held context is always the latest one asked for.
        if (dbUtil == null || dbUtil.context != app) {
            dbUtil = new MentionFriendDBUtil(app);
        }
        return dbUtil;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id as primary key gives each user at most one row, which the replace-on-conflict
        // save relies on.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id INTEGER PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The kept answer for the user, or null. */
    public synchronized String getMentionFriendJsonString(long userId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "json" }, "user_id = ?",
                new String[] { String.valueOf(userId) }, null, null, null);
        try {
            // moveToFirst is false when the user has no row, giving null; the primary key means at
            // most one row can match.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void saveMentionFriendJsonString(long userId, String json) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("json", json);
        // CONFLICT_REPLACE overwrites the user's earlier row, so saving again for the same id
        // replaces the JSON instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
