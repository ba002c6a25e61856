package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;

import java.util.List;

public class PostsServiceImpl implements PostsService {

    private Context context;

    public PostsServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<PostsModel> getPosts(long boardId, long topicId, int page, int pageSize, long authorId) {
        return null; // TODO(issue 4)
    }

    @Override
    public List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize, long authorId) {
        return null; // TODO(issue 4)
    }

    @Override
    public List<PostsModel> getUserPosts(long boardId, long topicId, long authorId, int page, int pageSize) {
        return null; // TODO(issue 4)
    }

    @Override
    public String getReplyPermission(long boardId) {
        return null; // TODO(issue 5)
    }

    @Override
    public String getImagePermission(long boardId) {
        return null; // TODO(issue 6)
    }

    @Override
    public String replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
            boolean isQuote, long quoteId, double longitude, double latitude, String locationStr,
            int requireLocation, String aid, SettingModel settingModel) {
        return null; // TODO(issue 5)
    }

    @Override
    public String createPublishTopicJson(String content, String splitChar, String tagImg,
            List<UserInfoModel> mentionedFriends, String audioPath, List<UploadPictureModel> uploadPictureList) {
        return content; // TODO(issue 5)
    }

    @Override
    public String createUploadJson(String type, String path, long boardId) {
        return null; // TODO(issue 6)
    }

    @Override
    public UploadPictureModel uploadAttachment(String uploadJson, String path) {
        return null; // TODO(issue 6)
    }
}
