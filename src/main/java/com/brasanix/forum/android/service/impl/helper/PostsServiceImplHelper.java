/*
 * Parses the posts page and the picture upload answer. Both first classify the answer with
 * BaseJsonHelper.formJsonRS and read fields only on success. Failures are folded into the returned
 * model instead of null, so callers always get a value and must check its error field:
 * getPostsList returns a single row carrying the code, and getUploadPictureModel marks picPath
 * with a leading "#".
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.ActivityTopicModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PostsServiceImplHelper {

    /** The rows of a posts page; on failure one row that carries the error code. */
    public static List<PostsModel> getPostsList(String json) {
        List<PostsModel> list = new ArrayList<PostsModel>();
        // rs is empty on success; otherwise it already holds "connection_fail", "-1" or the
        // server's errcode, and the parse below is skipped.
        String rs = BaseJsonHelper.formJsonRS(json);
        try {
            if ("".equals(rs)) {
                JSONObject obj = new JSONObject(json);
                JSONArray rows = obj.getJSONArray("list");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    PostsModel model = new PostsModel();
                    model.setPostType(row.optInt("post_type"));
                    // total_num belongs to the whole answer, so every row gets the same copy.
                    model.setTotalNum(obj.optInt("total_num"));
                    // post_type 1 marks a topic row and every other value is read as a reply; a
                    // row missing the matching "topic" or "reply" object throws.
                    if (model.getPostType() == 1) {
                        JSONObject t = row.getJSONObject("topic");
                        TopicModel topic = new TopicModel();
                        topic.setTopicId(t.optLong("topic_id"));
                        topic.setTitle(t.optString("title"));
                        topic.setUserId(t.optLong("user_id"));
                        topic.setUserNickName(t.optString("user_nick_name"));
                        topic.setIcon(t.optString("icon"));
                        topic.setIconUrl(t.optString("icon_url"));
                        topic.setCreateDate(t.optString("create_date"));
                        topic.setStatus(t.optInt("status"));
                        topic.setContentList(BaseJsonHelper.getContentList(t.optJSONArray("content")));
                        // activity is optional; without it the topic keeps no ActivityTopicModel.
                        JSONObject a = t.optJSONObject("activity");
                        if (a != null) {
                            ActivityTopicModel activity = new ActivityTopicModel();
                            activity.setTitle(a.optString("title"));
                            activity.setType(a.optString("type"));
                            topic.setActivityTopic(activity);
                        }
                        model.setTopic(topic);
                    } else {
                        JSONObject r = row.getJSONObject("reply");
                        ReplyModel reply = new ReplyModel();
                        reply.setReplyUserId(r.optLong("reply_user_id"));
                        reply.setUserNickName(r.optString("user_nick_name"));
                        reply.setIcon(r.optString("icon"));
                        reply.setIconUrl(r.optString("icon_url"));
                        reply.setPostsDate(r.optString("posts_date"));
                        reply.setReplyContentList(BaseJsonHelper.getContentList(r.optJSONArray("content")));
                        model.setReply(reply);
                    }
                    list.add(model);
                }
                return list;
            }
        } catch (JSONException e) {
            // A parse failure part-way drops the rows built so far, so the caller never sees a
            // partial list mixed with an error row.
            rs = "-1";
            list.clear();
        }
        // Example: an answer with rs 0 and errcode "50000" gives a one-element list whose only row
        // has errorCode "50000" and no topic or reply.
        PostsModel error = new PostsModel();
        error.setErrorCode(rs);
        list.add(error);
        return list;
    }

    /** The uploaded file's url and id; on failure picPath is "#" and the error code. */
    public static UploadPictureModel getUploadPictureModel(String json) {
        UploadPictureModel model = new UploadPictureModel();
        String rs = BaseJsonHelper.formJsonRS(json);
        try {
            if ("".equals(rs)) {
                JSONObject obj = new JSONObject(json);
                // pic_path and aid are required; if either is missing the call throws, which turns
                // into the "-1" failure.
                model.setPicPath(obj.getString("pic_path"));
                model.setAid(obj.getLong("aid"));
                return model;
            }
        } catch (JSONException e) {
            rs = "-1";
        }
        // Examples: no answer gives "#connection_fail" and a malformed one gives "#-1"; in both
        // cases aid stays unset.
        model.setPicPath("#" + rs);
        return model;
    }
}
