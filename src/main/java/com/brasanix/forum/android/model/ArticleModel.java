/*
 * Plain bean a parser fills for one page of an article: title, summary, share link, board name,
 * creation time, raw content JSON, parsed content list and total page count. Check errorCode
 * before reading the rest.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * One page of an article, or only its errorCode when the page could not be read.
 */
public class ArticleModel {

    private String errorCode;
    private String title;
    private String summary;
    /**
     * Stays false unless a parser sets it.
     */
    private boolean hasImg;
    private String shareUrl;
    /**
     * contentJson keeps the unparsed content, while contentList holds it parsed into
     * TopicContentModel pieces. Nothing here keeps the two in step.
     */
    private String contentJson;
    private String boardName;
    private String createTime;
    private List<TopicContentModel> contentList;
    /**
     * The article's total number of pages, 0 until set.
     */
    private int pageCount;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isHasImg() {
        return hasImg;
    }

    public void setHasImg(boolean hasImg) {
        this.hasImg = hasImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<TopicContentModel> getContentList() {
        return contentList;
    }

    public void setContentList(List<TopicContentModel> contentList) {
        this.contentList = contentList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
