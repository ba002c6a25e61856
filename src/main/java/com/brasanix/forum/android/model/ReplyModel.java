/*
 * Holds a reply's author id, nickname, avatar strings, date and content pieces, as PostsModel
 * carries it when postType is 0. The content uses the same TopicContentModel piece types (text,
 * image, voice) as topics and articles.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class ReplyModel {

    private long replyUserId;
    private String userNickName;
    /**
     * icon and iconUrl arrive as two separate strings; this class does not combine them.
     */
    private String icon;
    private String iconUrl;
    /**
     * Kept as the string that was set, not parsed into a date.
     */
    private String postsDate;
    private List<TopicContentModel> replyContentList;

    public long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPostsDate() {
        return postsDate;
    }

    public void setPostsDate(String postsDate) {
        this.postsDate = postsDate;
    }

    public List<TopicContentModel> getReplyContentList() {
        return replyContentList;
    }

    public void setReplyContentList(List<TopicContentModel> replyContentList) {
        this.replyContentList = replyContentList;
    }
}
