/*
 * Creates the one ForumCacheData for the app process and starts its settings load as soon as the
 * application is created. Screens reach the cache through this object.
 */
package com.brasanix.forum.android.application;

import android.app.Application;

/**
 * The app: holds the forum cache and, at start, loads each board's post settings into it.
 */
public class MCForumApplication extends Application {

    private ForumCacheData forumCacheData = new ForumCacheData();

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes the application itself as the Context, so the loader thread holds no screen.
        forumCacheData.loadSettingModel(this);
    }

    public ForumCacheData getForumCacheData() {
        return forumCacheData;
    }
}
