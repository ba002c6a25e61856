/*
 * Links the friend-list request, its parser MentionFriendServiceImplHelper, and the per-user
 * SQLite cache in MentionFriendDBUtil. What gets stored is the raw JSON answer, not the parsed
 * list, and only answers the parser accepted are stored.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.UserRestfulApiRequester;
import com.brasanix.forum.android.db.MentionFriendDBUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.MentionFriendServiceImplHelper;

import java.util.ArrayList;
import java.util.List;

public class MentionFriendServiceImpl implements MentionFriendService {

    private Context context;

    public MentionFriendServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * The user's friends from the server, whose answer is then kept for the user; on failure one
     * row that carries the error code.
     */
    @Override
    public List<UserInfoModel> getForumMentionFriendByNet(long userId) {
        String jsonStr = UserRestfulApiRequester.getFriends(context, userId);
        List<UserInfoModel> list = MentionFriendServiceImplHelper.getMentionFriendList(jsonStr);
        // A null parse is how failure shows. Callers tell failure from success by a single element
        // whose errorCode is set, not by an empty list.
        if (list == null) {
            UserInfoModel model = new UserInfoModel();
            model.setErrorCode(BaseJsonHelper.formJsonRS(jsonStr));
            list = new ArrayList<UserInfoModel>();
            list.add(model);
        } else {
            // Only parsed answers are saved, so a failed request leaves the user's earlier stored
            // JSON in place.
            MentionFriendDBUtil.getInstance(context).saveMentionFriendJsonString(userId, jsonStr);
        }
        return list;
    }
}
