/*
 * The result of one upload in PostsServiceImpl.uploadAttachment. The helper fills picPath and aid
 * from the server's answer, then the service adds folderPath with a trailing separator and the
 * bare file name. createPublishTopicJson later writes picPath and aid into the post as an image
 * piece.
 */
package com.brasanix.forum.android.model;

/**
 * An uploaded file: picPath is its url on the server, or "#" and the error code; folderPath and name tell the local file.
 */
public class UploadPictureModel {

    private String picPath;
    private String folderPath;
    private String name;
    private long aid;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }
}
