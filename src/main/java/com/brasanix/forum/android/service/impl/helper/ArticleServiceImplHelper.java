/*
 * Turns the server's article answer into an ArticleModel. Header fields come from the "article"
 * object, the raw content array is kept as text, and the items are parsed through
 * BaseJsonHelper.getContentList. Any parse failure yields null, including a content item that is
 * not an object, and so does an answer without "article".
 */
package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.forum.android.model.ArticleModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleServiceImplHelper {

    /** One article page from the server's answer; null when the answer holds no article. */
    public static ArticleModel getArticleInfo(Context context, String json) {
        try {
            JSONObject article = new JSONObject(json).optJSONObject("article");
            if (article == null) {
                return null;
            }
            ArticleModel model = new ArticleModel();
            model.setTitle(article.optString("title"));
            model.setSummary(article.optString("summary"));
            model.setBoardName(article.optString("board_name"));
            model.setCreateTime(article.optString("create_date"));
            model.setPageCount(article.optInt("page_count"));
            // Only 1 counts as having images; a missing field reads as 0, so false.
            model.setHasImg(article.optInt("has_img") == 1);
            JSONArray content = article.optJSONArray("content");
            if (content != null) {
                model.setContentJson(content.toString());
            }
            model.setContentList(BaseJsonHelper.getContentList(content));
            return model;
        } catch (Exception e) {
            return null;
        }
    }
}
