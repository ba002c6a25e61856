/*
 * Holds the opening post of a topic, as PostsModel carries it when postType is 1. Its fields are
 * topic and author ids, title, author nickname and avatar strings, creation date, a status code,
 * content pieces and an optional ActivityTopicModel. Dates and avatars stay as the strings that
 * were set, and no field is checked or derived here.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class TopicModel {

    private long topicId;
    private String title;
    private long userId;
    private String userNickName;
    private String icon;
    private String iconUrl;
    private String createDate;
    /**
     * A bare int whose values this class does not define.
     */
    private int status;
    /**
     * The setter stores the given list itself and the getter returns that same list, so changes
     * made through either show through both.
     */
    private List<TopicContentModel> contentList;
    /**
     * Null unless a parser sets it, so read its title or type only after a null check.
     */
    private ActivityTopicModel activityTopic;

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<TopicContentModel> getContentList() {
        return contentList;
    }

    public void setContentList(List<TopicContentModel> contentList) {
        this.contentList = contentList;
    }

    public ActivityTopicModel getActivityTopic() {
        return activityTopic;
    }

    public void setActivityTopic(ActivityTopicModel activityTopic) {
        this.activityTopic = activityTopic;
    }
}
