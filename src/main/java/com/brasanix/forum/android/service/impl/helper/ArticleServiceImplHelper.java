package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.forum.android.model.ArticleModel;

public class ArticleServiceImplHelper {

    public static ArticleModel getArticleInfo(Context context, String json) {
        return null; // TODO(issue 3)
    }
}
