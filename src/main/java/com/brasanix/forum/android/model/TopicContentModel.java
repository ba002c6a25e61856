/*
 * The shared piece shape for the content lists of TopicModel, ReplyModel and ArticleModel.
 * PostsServiceImpl.createPublishTopicJson writes the same type numbers when building a post, and
 * also uses type 6 for a mentioned friend.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * One piece of a post or article: type 0 text, 1 image (baseUrl + infor), 5 voice clip (infor is its url).
 */
public class TopicContentModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private int type;
    private String infor;
    private String baseUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
