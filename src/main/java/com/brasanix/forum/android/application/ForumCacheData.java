/*
 * Holds state that the app's screens share: a plain activity-topic flag and the board settings.
 * The settings start as an empty SettingModel and are replaced once a background request returns a
 * parsed model. Readers therefore always get a non-null SettingModel, but it has no boards until
 * the load finishes.
 */
package com.brasanix.forum.android.application;

import android.content.Context;

import com.brasanix.forum.android.api.PostsRestfulApiRequester;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.service.impl.helper.SettingServiceImplHelper;

/**
 * Data the screens share: the activity-topic flag and the boards' post settings.
 */
public class ForumCacheData {

    private boolean activityTopic;
    /**
     * volatile so the UI thread sees the model that the loader thread assigns, without locking.
     * The field is only ever replaced whole and never changed in place here.
     */
    private volatile SettingModel settingModel = new SettingModel();

    public boolean isActivityTopic() {
        return activityTopic;
    }

    public void setActivityTopic(boolean activityTopic) {
        this.activityTopic = activityTopic;
    }

    public SettingModel getSettingModel() {
        return settingModel;
    }

    /** Loads the boards' settings from the server on a background thread. */
    public void loadSettingModel(final Context context) {
        new Thread() {
            @Override
            public void run() {
                SettingModel model = SettingServiceImplHelper.getSettingModel(
                        PostsRestfulApiRequester.getBoardSettings(context));
                // When the helper returns null, the earlier model stays in place rather than being
                // cleared.
                if (model != null) {
                    settingModel = model;
                }
            }
        }.start();
    }
}
