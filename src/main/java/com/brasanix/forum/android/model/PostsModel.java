/*
 * A row in the lists PostsServiceImpl returns from getPosts, getPostsByDesc and getUserPosts,
 * built by PostsServiceImplHelper from the server's answer. Only one of topic and reply belongs to
 * a row, and postType chooses which one.
 */
package com.brasanix.forum.android.model;

/**
 * One row of a topic page: the topic itself (postType 1) or a reply (postType 0). totalNum and errorCode are read from the first row.
 */
public class PostsModel {

    private int postType;
    private TopicModel topic;
    private ReplyModel reply;
    private int totalNum;
    private String errorCode;

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public TopicModel getTopic() {
        return topic;
    }

    public void setTopic(TopicModel topic) {
        this.topic = topic;
    }

    public ReplyModel getReply() {
        return reply;
    }

    public void setReply(ReplyModel reply) {
        this.reply = reply;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
