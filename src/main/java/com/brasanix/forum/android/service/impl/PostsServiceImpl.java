/*
 * Implements PostsService by turning each call into a PostsRestfulApiRequester request and parsing
 * the JSON answer with PostsServiceImplHelper or BaseJsonHelper. The two read methods differ only
 * in sort order, asc or desc. Permission checks and replies go through errorOf, which maps the
 * helper's empty result to null and anything else to an error code. The JSON builders are pure
 * string work, and uploadAttachment reads a local file whole into memory before sending it with
 * the fields createUploadJson put in.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.PostsRestfulApiRequester;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.PostsServiceImplHelper;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class PostsServiceImpl implements PostsService {

    private Context context;

    public PostsServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<PostsModel> getPosts(long boardId, long topicId, int page, int pageSize, long authorId) {
        return PostsServiceImplHelper.getPostsList(
                PostsRestfulApiRequester.getPosts(context, boardId, topicId, page, pageSize, authorId, "asc"));
    }

    @Override
    public List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize, long authorId) {
        return PostsServiceImplHelper.getPostsList(
                PostsRestfulApiRequester.getPosts(context, boardId, topicId, page, pageSize, authorId, "desc"));
    }

    @Override
    public List<PostsModel> getUserPosts(long boardId, long topicId, long authorId, int page, int pageSize) {
        // Forwards with authorId moved back after pageSize, and keeps the ascending order of
        // getPosts.
        return getPosts(boardId, topicId, page, pageSize, authorId);
    }

    @Override
    public String getReplyPermission(long boardId) {
        // The last argument names the permission being checked, reply here and image below; both
        // share the same null-or-error result.
        return errorOf(PostsRestfulApiRequester.getPermission(context, boardId, "reply"));
    }

    @Override
    public String getImagePermission(long boardId) {
        return errorOf(PostsRestfulApiRequester.getPermission(context, boardId, "image"));
    }

    @Override
    public String replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
            boolean isQuote, long quoteId, double longitude, double latitude, String locationStr,
            int requireLocation, String aid, SettingModel settingModel) {
        // Every value goes in as a string keyed by the request's field name. A null content,
        // title, location or aid is stored as a null value, which HashMap allows.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", String.valueOf(boardId));
        params.put("topicId", String.valueOf(topicId));
        params.put("content", content);
        params.put("title", title);
        params.put("toReplyId", String.valueOf(toReplyId));
        // Coordinates become their decimal text; for example, 39.9 becomes 39.9 and an unset 0.0
        // becomes 0.0.
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("location", locationStr);
        params.put("requireLocation", String.valueOf(requireLocation));
        params.put("aid", aid);
        return errorOf(PostsRestfulApiRequester.replyTopic(context, params));
    }

    private String errorOf(String json) {
        String rs = BaseJsonHelper.formJsonRS(json);
        // An empty rs from BaseJsonHelper means success and becomes null; any other text is passed
        // back unchanged as the error code.
        return "".equals(rs) ? null : rs;
    }

    @Override
    public String createPublishTopicJson(String content, String splitChar, String tagImg,
            List<UserInfoModel> mentionedFriends, String audioPath, List<UploadPictureModel> uploadPictureList) {
        // Text parts are split on splitChar; a part starting with tagImg names an image.
        JSONArray items = new JSONArray();
        try {
            // Pattern.quote makes splitChar literal, so a separator such as | or . is not read as
            // a regex. split drops trailing empty parts, and the length check skips empty parts in
            // between. For example, with splitChar | and tagImg [img], the text hi|[img]a.jpg|bye
            // gives three items: text hi, image a.jpg, text bye.
            for (String part : content.split(Pattern.quote(splitChar))) {
                if (part.startsWith(tagImg)) {
                    // The tag prefix is cut off, so infor keeps only what follows it.
                    items.put(new JSONObject().put("type", 1).put("infor", part.substring(tagImg.length())));
                } else if (part.length() > 0) {
                    items.put(new JSONObject().put("type", 0).put("infor", part));
                }
            }
            // Uploaded pictures follow the inline parts in list order, each with its picPath and
            // the aid the server gave.
            for (UploadPictureModel picture : uploadPictureList) {
                items.put(new JSONObject().put("type", 1).put("infor", picture.getPicPath()).put("aid", picture.getAid()));
            }
            // At most one voice clip, added only when audioPath is not empty.
            if (!StringUtil.isEmpty(audioPath)) {
                items.put(new JSONObject().put("type", 5).put("infor", audioPath));
            }
            // Mentioned friends come last, each as type 6 with uid and nickname.
            for (UserInfoModel friend : mentionedFriends) {
                items.put(new JSONObject().put("type", 6).put("uid", friend.getUserId()).put("infor", friend.getNickname()));
            }
        } catch (JSONException e) {
            // A JSON error is logged, and the items built up to that point are still returned.
            MCLogUtil.e("PostsServiceImpl", "publish json: " + e);
        }
        return items.toString();
    }

    @Override
    public String createUploadJson(String type, String path, long boardId) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("boardId", boardId);
            // Only the file name is sent, not the path; for example, dir/b.jpg gives the name
            // b.jpg.
            json.put("name", new File(path).getName());
            return json.toString();
        } catch (JSONException e) {
            // Null here makes the JSON parse in uploadAttachment throw, so that method returns
            // null too.
            return null;
        }
    }

    @Override
    public UploadPictureModel uploadAttachment(String uploadJson, String path) {
        try {
            JSONObject json = new JSONObject(uploadJson);
            File file = new File(path);
            // The file is read whole into one array sized by its length; readFully throws if fewer
            // bytes arrive.
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            in.close();
            // The upload takes type, boardId and name from the JSON built by createUploadJson,
            // plus the bytes read above; the helper turns the answer into the model.
            UploadPictureModel model = PostsServiceImplHelper.getUploadPictureModel(PostsRestfulApiRequester
                    .upload(context, json.getString("type"), json.getLong("boardId"), json.getString("name"), bytes));
            // Adds the local location after the helper fills the server fields; for example,
            // dir/b.jpg gives folder dir/ plus the separator and the name b.jpg.
            model.setFolderPath(file.getParent() + File.separator);
            model.setName(file.getName());
            return model;
        } catch (Exception e) {
            MCLogUtil.e("PostsServiceImpl", "upload " + path + ": " + e);
            // Any failure, whether reading the file, parsing the JSON or uploading, is logged and
            // gives null, so callers must check for null.
            return null;
        }
    }
}
