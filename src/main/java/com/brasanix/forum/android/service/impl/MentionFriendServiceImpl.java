package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.MentionFriendService;

import java.util.List;

public class MentionFriendServiceImpl implements MentionFriendService {

    private Context context;

    public MentionFriendServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<UserInfoModel> getForumMentionFriendByNet(long userId) {
        return null; // TODO(issue 7)
    }
}
