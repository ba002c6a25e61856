/*
 * Wraps one private preferences file holding the login token, secret and user id, plus per-user
 * display flags. getInstance hands back one shared wrapper bound to the application context, and
 * saveLogin writes all three login values together. The getters return defaults when nothing was
 * saved: empty strings for token and secret, and 0 for the user id.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's token, secret and id, and the user's settings.
 */
public class SharedPreferencesDB {

    private static SharedPreferencesDB sharedPreferencesDB;
    private Context context;
    private SharedPreferences prefs;

    private SharedPreferencesDB(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("mc_forum_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesDB getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Same rule as the friend cache: a new wrapper is made only when none exists or the
        // application context has changed.
        if (sharedPreferencesDB == null || sharedPreferencesDB.context != app) {
            sharedPreferencesDB = new SharedPreferencesDB(app);
        }
        return sharedPreferencesDB;
    }

    public String getAccessToken() {
        return prefs.getString("accessToken", "");
    }

    public String getAccessSecret() {
        return prefs.getString("accessSecret", "");
    }

    public long getUserId() {
        return prefs.getLong("userId", 0);
    }

    public void saveLogin(String accessToken, String accessSecret, long userId) {
        // One editor and one commit write token, secret and id together, so a reader never sees a
        // mix of old and new login values.
        prefs.edit().putString("accessToken", accessToken).putString("accessSecret", accessSecret)
                .putLong("userId", userId).commit();
    }

    public boolean getPicModeFlag() {
        // Defaults to true when the flag was never stored.
        return prefs.getBoolean("picMode", true);
    }

    /** Location is on for a user unless that user turned it off. */
    public boolean getColseLocationFlag(long userId) {
        // The key carries the user id, so each user keeps a separate flag; for example, user 42
        // reads location_42.
        return prefs.getBoolean("location_" + userId, true);
    }
}
