/*
 * Nests settings on two levels. The top model, kept in ForumCacheData, holds only the map, and
 * each board's entry holds a PostSettingModel. HashMap.get gives null for a board id that is not
 * in the map, for example before loading finishes.
 */
package com.brasanix.forum.android.model;

import java.util.HashMap;

/**
 * The forum's settings: one SettingModel per board, keyed by board id, each with its post
 * settings.
 */
public class SettingModel {

    private HashMap<Integer, SettingModel> settingModelHash = new HashMap<Integer, SettingModel>();
    private PostSettingModel postSettingModel;

    public HashMap<Integer, SettingModel> getSettingModelHash() {
        return settingModelHash;
    }

    public PostSettingModel getPostSettingModel() {
        return postSettingModel;
    }

    public void setPostSettingModel(PostSettingModel postSettingModel) {
        this.postSettingModel = postSettingModel;
    }
}
