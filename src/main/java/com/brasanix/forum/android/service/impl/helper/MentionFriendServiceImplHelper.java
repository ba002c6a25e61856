/*
 * Parses the friend list for mentions: the answer must first pass BaseJsonHelper.formJsonRS, then
 * each entry of "list" becomes a UserInfoModel with id, nickname and role number.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.UserInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MentionFriendServiceImplHelper {

    /** The friends in a user/friends answer, or null when it is no successful answer. */
    public static List<UserInfoModel> getMentionFriendList(String json) {
        if (!"".equals(BaseJsonHelper.formJsonRS(json))) {
            return null;
        }
        try {
            List<UserInfoModel> list = new ArrayList<UserInfoModel>();
            // A successful answer without "list", or with a non-object entry, throws and is caught
            // below, so the caller gets null rather than a partial list.
            JSONArray array = new JSONObject(json).getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject friend = array.getJSONObject(i);
                UserInfoModel user = new UserInfoModel();
                user.setUserId(friend.optLong("uid"));
                user.setNickname(friend.optString("nickname"));
                user.setRoleNum(friend.optInt("role_num"));
                list.add(user);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
