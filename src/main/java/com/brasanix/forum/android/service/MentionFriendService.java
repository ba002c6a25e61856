/*
 * Fetches a user's friend list from the network.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface MentionFriendService {

    List<UserInfoModel> getForumMentionFriendByNet(long userId);
}
