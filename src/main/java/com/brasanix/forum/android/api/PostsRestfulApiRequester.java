/*
 * Route-specific wrappers that turn typed arguments into string params for posts/list,
 * posts/permission, posts/reply, upload/attachment and board/settings. Numbers are sent as decimal
 * text, and every call returns JSON text or null.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

public class PostsRestfulApiRequester extends BaseRestfulApiRequester {

    /** order is "asc" or "desc"; authorId 0 means every author. */
    public static String getPosts(Context context, long boardId, long topicId, int page, int pageSize,
            long authorId, String order) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", String.valueOf(boardId));
        params.put("topicId", String.valueOf(topicId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("authorId", String.valueOf(authorId));
        params.put("order", order);
        return doPostRequest(context, "posts/list", params);
    }

    /** type is "reply" or "image". */
    public static String getPermission(Context context, long boardId, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", String.valueOf(boardId));
        params.put("type", type);
        return doPostRequest(context, "posts/permission", params);
    }

    /**
     * The params are sent as given, plus the login fields.
     */
    public static String replyTopic(Context context, HashMap<String, String> params) {
        return doPostRequest(context, "posts/reply", params);
    }

    /** type is "image" or "audio"; the file's bytes are the body. */
    public static String upload(Context context, String type, long boardId, String name, byte[] file) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("boardId", String.valueOf(boardId));
        params.put("name", name);
        // The file bytes go as the raw body; type, boardId and name travel in the url together
        // with the login fields.
        return doUploadRequest(context, "upload/attachment", params, file);
    }

    public static String getBoardSettings(Context context) {
        // Even an empty map still sends the access token and secret.
        return doPostRequest(context, "board/settings", new HashMap<String, String>());
    }
}
