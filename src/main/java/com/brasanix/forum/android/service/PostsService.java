/*
 * Covers reading topics, checking permissions, replying and uploading. Methods returning String
 * give null on success and an error code on failure, while the two create methods build JSON
 * strings. A post with attachments takes three steps: createUploadJson, then uploadAttachment for
 * each file, then createPublishTopicJson with the returned models.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface PostsService {

    List<PostsModel> getPosts(long boardId, long topicId, int page, int pageSize, long authorId);

    List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize, long authorId);

    /**
     * authorId comes before page here, unlike in getPosts.
     */
    List<PostsModel> getUserPosts(long boardId, long topicId, long authorId, int page, int pageSize);

    /** null when the user may reply in the board, else the error code. */
    String getReplyPermission(long boardId);

    /** null when the user may post pictures in the board, else the error code. */
    String getImagePermission(long boardId);

    /** null on success, else the error code. */
    String replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
            boolean isQuote, long quoteId, double longitude, double latitude, String locationStr,
            int requireLocation, String aid, SettingModel settingModel);

    String createPublishTopicJson(String content, String splitChar, String tagImg,
            List<UserInfoModel> mentionedFriends, String audioPath, List<UploadPictureModel> uploadPictureList);

    String createUploadJson(String type, String path, long boardId);

    UploadPictureModel uploadAttachment(String uploadJson, String path);
}
