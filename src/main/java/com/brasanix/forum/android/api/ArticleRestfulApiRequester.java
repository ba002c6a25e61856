package com.brasanix.forum.android.api;

import android.content.Context;

public class ArticleRestfulApiRequester extends BaseRestfulApiRequester {

    public static String getArticleInfo(Context context, long aid, long page) {
        return null; // TODO(issue 3)
    }
}
