/*
 * A user as the login and friend-list answers give it, or only an errorCode when a call failed. On
 * failure, UserServiceImpl.loginUser and MentionFriendServiceImpl fill errorCode alone.
 * createPublishTopicJson reads userId and nickname to add a mentioned friend.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

public class UserInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private long userId;
    private String nickname;
    private int roleNum;
    private long platformId;
    private String errorCode;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoleNum(int roleNum) {
        this.roleNum = roleNum;
    }

    public void setPlatformId(long platformId) {
        this.platformId = platformId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
