/*
 * Shared parsing for server answers. formJsonRS classifies a raw answer so callers can tell
 * success (an empty string) from failure before reading fields. getContentList turns a content
 * array into models for the topic, reply and article parsers.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.TopicContentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's common answer fields: "rs" is 1 on success, and "errcode" tells a failure.
 */
public class BaseJsonHelper {

    /**
     * The error code of a raw answer: "connection_fail" when there is no answer, "-1" when it is
     * not JSON, "" on success, else the server's errcode.
     */
    public static String formJsonRS(String json) {
        if (json == null) {
            return "connection_fail";
        }
        try {
            JSONObject obj = new JSONObject(json);
            // A missing or non-numeric rs reads as 0, so an answer without rs counts as a failure;
            // one with rs 0 and no errcode gives "-1".
            if (obj.optInt("rs") == 1) {
                return "";
            }
            return obj.optString("errcode", "-1");
        } catch (Exception e) {
            return "-1";
        }
    }

    /** The content items of a topic, reply or article page. */
    public static List<TopicContentModel> getContentList(JSONArray items) throws JSONException {
        List<TopicContentModel> contentList = new ArrayList<TopicContentModel>();
        // A null array gives an empty list rather than null; an element that is not an object
        // makes getJSONObject throw, which fails the whole list.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            TopicContentModel content = new TopicContentModel();
            content.setType(item.optInt("type"));
            content.setInfor(item.optString("infor"));
            content.setBaseUrl(item.optString("baseUrl", null));
            contentList.add(content);
        }
        return contentList;
    }
}
