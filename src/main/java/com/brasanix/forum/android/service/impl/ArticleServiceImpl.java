/*
 * Fetches one page of an article as JSON through the REST requester and parses it into an
 * ArticleModel.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.ArticleRestfulApiRequester;
import com.brasanix.forum.android.model.ArticleModel;
import com.brasanix.forum.android.service.ArticleService;
import com.brasanix.forum.android.service.impl.helper.ArticleServiceImplHelper;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;

public class ArticleServiceImpl implements ArticleService {

    private Context context;
    
    /**
     * The stored context is passed to both the request and the parse call.
     */
    public ArticleServiceImpl(Context context){
        this.context = context;
    }
    
    @Override
    public ArticleModel getArticInfo(long aid, long page) {
        String jsonStr = ArticleRestfulApiRequester.getArticleInfo(context, aid, page);
        ArticleModel model = ArticleServiceImplHelper.getArticleInfo(context, jsonStr);
        // A null parse result becomes an empty model carrying the error code read from the raw
        // response, so callers never receive null.
        if(model == null){
            model = new ArticleModel();
            model.setErrorCode(BaseJsonHelper.formJsonRS(jsonStr));
        }
        return model;
    }

}
