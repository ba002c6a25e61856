package com.brasanix.forum.android.db;

import android.content.Context;

public class MentionFriendDBUtil {

    private static MentionFriendDBUtil dbUtil;
    private Context context;

    private MentionFriendDBUtil(Context context) {
        this.context = context;
    }

    public static synchronized MentionFriendDBUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (dbUtil == null || dbUtil.context != app) {
            dbUtil = new MentionFriendDBUtil(app);
        }
        return dbUtil;
    }

    public String getMentionFriendJsonString(long userId) {
        return null; // TODO(issue 7)
    }
}
