/*
 * Fetches page number page of article aid as an ArticleModel.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.ArticleModel;

public interface ArticleService {

    ArticleModel getArticInfo(long aid, long page);
}
