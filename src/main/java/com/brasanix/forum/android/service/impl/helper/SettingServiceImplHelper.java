/*
 * Builds the per-board post settings from the forum settings answer. Each entry of "boards"
 * becomes a nested SettingModel holding a PostSettingModel, stored in the outer model's map under
 * the board's integer id.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.PostSettingModel;
import com.brasanix.forum.android.model.SettingModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingServiceImplHelper {

    /** The forum's settings, one entry per board keyed by its id; null on failure. */
    public static SettingModel getSettingModel(String json) {
        if (!"".equals(BaseJsonHelper.formJsonRS(json))) {
            return null;
        }
        try {
            SettingModel settingModel = new SettingModel();
            JSONArray boards = new JSONObject(json).getJSONArray("boards");
            for (int i = 0; i < boards.length(); i++) {
                JSONObject board = boards.getJSONObject(i);
                PostSettingModel postSetting = new PostSettingModel();
                // A missing allow_post_attachment reads as 0.
                postSetting.setAllowPostAttachment(board.optInt("allow_post_attachment"));
                SettingModel boardSetting = new SettingModel();
                boardSetting.setPostSettingModel(postSetting);
                // board_id is required: a board without it throws, and the catch below discards
                // every board already read, returning null.
                settingModel.getSettingModelHash().put(board.getInt("board_id"), boardSetting);
            }
            return settingModel;
        } catch (Exception e) {
            return null;
        }
    }
}
