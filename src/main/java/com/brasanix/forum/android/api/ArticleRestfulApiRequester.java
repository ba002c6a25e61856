/*
 * Posts aid and page to article/info and returns the server's JSON text, or null when the request
 * fails.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

public class ArticleRestfulApiRequester extends BaseRestfulApiRequester {

    public static String getArticleInfo(Context context, long aid, long page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("aid", String.valueOf(aid));
        params.put("page", String.valueOf(page));
        return doPostRequest(context, "article/info", params);
    }
}
