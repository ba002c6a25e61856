/*
 * Displays one paged article. initData starts ArticleInfoTask, which fetches the article for the
 * intent's aid and the current page through ArticleService off the main thread, stores the result
 * in articleModel and renders it through updateView. updateView fills in the title, board, time
 * and content blocks, and enables or greys out the page buttons based on the page count. The page
 * buttons change the page and fetch again. The share button builds a share model from the last
 * loaded article and fetches a long-picture URL in the background when the article has images.
 */
package com.brasanix.base.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.android.model.MCShareModel;
import com.brasanix.base.activity.asyncTaskLoader.LongPicAsynTask;
import com.brasanix.base.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.activity.utils.MCFaceUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ArticleModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.ArticleService;
import com.brasanix.forum.android.service.impl.ArticleServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class ArticleDetailActivity extends BaseFragmentActivity {

    
    private ArticleService articleService;
    private Button backBtn;
    private TextView boardNameText;
    private long aid;
    private ArticleInfoTask articleInfoTask;
    private LinearLayout articleContentLayout;
    private TextView titleText;
    private TextView timeText;
    private Button pageBack;
    private Button pageNext;
    private Button pageSize;
    private Button shareBtn;
    /**
     * Current page, starting at 1 and sent with each fetch. The back and next buttons move it by
     * one, and updateView disables them on the first and last page.
     */
    private long page = 1;
    private LongPicAsynTask longPicAsynTask;
    
    /**
     * Last loaded article, used by share; it stays null until the first fetch completes.
     */
    private ArticleModel articleModel;
    
    @Override
    protected void initData() {
        articleService = new ArticleServiceImpl(this);
        aid = getIntent().getLongExtra("aid", 0);
        getArticleTask();
    }

    /**
     * Any running fetch is cancelled before a new one starts, so after rapid page clicks only the
     * last task's result is applied. A new task is created each time because an AsyncTask can
     * execute only once.
     */
    private void getArticleTask(){
        if (articleInfoTask != null) {
            articleInfoTask.cancel(true);
        }
        articleInfoTask = new ArticleInfoTask();
        articleInfoTask.execute(aid,page);
    }
    
    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_article_detail_activity"));
        shareBtn = (Button) findViewById(resource.getViewId("mc_forum_share_btn"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        boardNameText = (TextView) findViewById(resource.getViewId("mc_forum_user_list_title_btn"));
        titleText = (TextView) findViewById(resource.getViewId("mc_forum_info_detail_title_text"));
        
        timeText = (TextView) findViewById(resource.getViewId("mc_forum_info_detail_source_time_text"));
        articleContentLayout = (LinearLayout) findViewById(resource.getViewId("mc_forum_article_content_layout"));
        pageBack = (Button) findViewById(resource.getViewId("mc_forum_page_back"));
        pageNext = (Button) findViewById(resource.getViewId("mc_forum_page_next"));
        pageSize = (Button) findViewById(resource.getViewId("mc_forum_page_size"));
        
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                back();
            }
        });
        
        shareBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                share();
            }
        });
        
        pageBack.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The page stays at 1 or above only because updateView makes this button
                // unclickable on page 1 after each load.
                --page;
                getArticleTask();
            }
        });
        
        pageNext.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // In the same way, updateView makes this button unclickable once the page reaches
                // the page count.
                ++page;
                getArticleTask();
            }
        });
        
        
    }

    private class ArticleInfoTask extends AsyncTask<Long, Void, ArticleModel> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("mc_forum_loading", this);
        }

        @Override
        protected ArticleModel doInBackground(Long... params) {
            // params[0] is the article id and params[1] the page, in the order getArticleTask
            // passes them.
            return articleService.getArticInfo(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ArticleModel result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if(articleInfoTask != null){
                // The result is stored before rendering, so a later share uses the article last
                // shown.
                articleModel = result;
                updateView(result);
            }
        }
    }
    
    
    /**
     * Builds "#title#", a newline and the summary, and keeps the first 140 characters: a
     * 7-character heading and a 200-character summary give 207, which is cut to 140. Any
     * exception, such as a null topic before the first load, gives an empty string.
     */
    private String getShareContent(ArticleModel topic) {
        String shareContent;
        try {
            shareContent = "#" + topic.getTitle() + "#" + "\n";
            shareContent += topic.getSummary();
            if (shareContent.length() > 140) {
                shareContent = shareContent.substring(0, 140);
            }
        } catch (Exception e) {
            shareContent = "";
        }
        return shareContent;
    }
    
    /**
     * Type 3 and the params map describe a news share of this aid. The picture URL is whatever
     * getLongPicPath returns now, which is the share URL already stored. The long-picture task
     * finishes later and only stores its URL on the model, where a later share finds it.
     */
    private void share(){
        MCShareModel shareModel = new MCShareModel();
        shareModel.setContext(this);
        shareModel.setTitle(resource.getString("app_name"));
        shareModel.setContent(getShareContent(articleModel));
        shareModel.setType(3);
        shareModel.setPicUrl(getLongPicPath(articleModel));
        shareModel.setDownloadUrl(resource.getString("mc_share_download_url"));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topicId", String.valueOf(aid)); 
        params.put("shareFrom", "php");
        params.put("baseUrl", resource.getString("mc_discuz_base_request_url"));
        params.put("style", String.valueOf(1));
        params.put("contentType", "news");
        params.put("sdkVersion", "1.2.2");
        shareModel.setParams(params);
        MCForumLaunchShareHelper.share(shareModel);
    }
    
    /**
     * A new task is created on each call. It runs only for a loaded article with images and no
     * share URL yet, so once a URL is stored, later calls return it without fetching again.
     * Success and failure both close the dialog opened by getLongPicUrl.
     */
    private String getLongPicPath(final ArticleModel articleModel) {
        longPicAsynTask = new LongPicAsynTask(this);
        longPicAsynTask
                .setTaskExecuteDelegate(new TaskExecuteDelegate() {

                    @Override
                    public void executeSuccess(String url) {
                        myDialog.cancel();
                        if(articleModel !=null){
                            articleModel.setShareUrl(url);
                        }
                        
                    }

                    @Override
                    public void executeFail() {
                        myDialog.cancel();
                    }

                    @Override
                    public void executeSuccess(UserInfoPermModel perModel) {

                    }
                });
        if (articleModel != null 
                && articleModel.isHasImg()
                && StringUtil.isEmpty(articleModel.getShareUrl())) {
            getLongPicUrl(articleModel.getTitle(),
                    articleModel.getContentJson());
        }
        return articleModel != null ? articleModel.getShareUrl() : null;
    }
    
    /**
     * Shows a cancelable spinner dialog, then starts the task with the title and the content JSON
     * as its two arguments.
     */
    private void getLongPicUrl(String title, String content) {
        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(getResources().getString(
                resource.getStringId("mc_forum_dialog_tip")));
        myDialog.setMessage(getResources().getString(
                resource.getStringId("mc_forum_warn_load")));
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(true);
        myDialog.show();
        longPicAsynTask.execute(title, content);
    }
    
    private void updateView(ArticleModel articleModel) {
        boardNameText.setText(articleModel.getBoardName());
        titleText.setText(articleModel.getTitle());
        timeText.setText(articleModel.getCreateTime());
        updatePostsDetailView(articleModel.getContentList(), articleContentLayout);
        // pageNext is greyed out and made unclickable when the current page equals the page count,
        // for example page 3 of 3. pageBack is treated the same way on page 1, and the label reads
        // like "2/5".
        if(articleModel.getPageCount() == page){
            pageNext.setClickable(false);
            pageNext.setBackgroundResource(resource.getDrawableId("mc_forum_tools_bar_button21_x"));
        }else{
            pageNext.setBackgroundResource(resource.getDrawableId("mc_forum_tools_bar_button21"));
            pageNext.setClickable(true);
        }
        if(page == 1){
            pageBack.setBackgroundResource(resource.getDrawableId("mc_forum_tools_bar_button20_x"));
            pageBack.setClickable(false);
        }else{
            pageBack.setBackgroundResource(resource.getDrawableId("mc_forum_tools_bar_button20"));
            pageBack.setClickable(true);
        }
        pageSize.setText(page + "/" +articleModel.getPageCount() );
    }
    private LinearLayout updatePostsDetailView(List<TopicContentModel> topicContentList,
            LinearLayout contentLayout) {
        // A null or empty list leaves the layout as it was. Otherwise all previous views are
        // removed and one item is inflated per block: type 0 as text with faces rendered, type 1
        // as an image.
        if (topicContentList != null && topicContentList.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.removeAllViews();
            int size = topicContentList.size();
            for (int i = 0; i < size; i++) {
                TopicContentModel topicContent = topicContentList.get(i);
                View view = null;
                if (topicContent.getType() == 0) {
                    view = inflater.inflate(
                            resource.getLayoutId("mc_forum_posts_topic_text_item"), null);
                    TextView topicInfoText = (TextView) view
                            .findViewById(resource.getViewId("mc_forum_topic_info_text"));
                    topicInfoText.setText(topicContent.getInfor());
                    MCFaceUtil.setStrToFace(topicInfoText, topicContent.getInfor(), this);
                } else if (topicContent.getType() == 1) {
                    view = inflater.inflate(
                            resource.getLayoutId("mc_forum_article_img_item"), null);
                    ImageView topicInfoImg = (ImageView) view.findViewById(resource
                            .getViewId("mc_forum_topic_info_img"));
                    // Each image starts as the mc_forum_x_img placeholder, which stays when the
                    // block has no image path or the load returns nothing.
                    topicInfoImg.setImageResource(resource.getDrawableId("mc_forum_x_img"));
                    
                    
                    // The full image address is the block's base URL followed by its path.
                    String imageUrl =topicContent.getBaseUrl()
										    + topicContent.getInfor();
                    if (!StringUtil.isEmpty(topicContent.getInfor())) {
                        updateTopicContentImage(imageUrl, topicInfoImg);
                    }else {
                        topicInfoImg.setImageResource(resource
                                .getDrawableId("mc_forum_x_img"));
                    }
                }
                contentLayout.addView(view);
            }
            contentLayout.setVisibility(View.VISIBLE);
        }
        
        return contentLayout;
    }
    
    private void updateTopicContentImage(String imgUrl, final ImageView imageView) {
        // With the picture-mode flag off, no image is loaded and the placeholder stays.
        if (!SharedPreferencesDB.getInstance(this).getPicModeFlag()) {
          return;
        }
        AsyncTaskLoaderImage loaderImage = AsyncTaskLoaderImage.getInstance(this);
        loaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(imgUrl,
                "brasanixBigPreview"), new AsyncTaskLoaderImage.BitmapImageCallback() {

            @Override
            public void onImageLoaded(final Bitmap image, String url) {
                // The callback posts to mHandler, so the bitmap is set on the handler's thread; a
                // null bitmap keeps the placeholder.
                mHandler.post(new Runnable(){

                    @Override
                    public void run() {
                        if (image != null) {
                            imageView.setImageBitmap(image);
                        }                        
                    }
                    
                });
                
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the fetch on destroy stops its result from being applied to the views of a
        // finished screen.
        if(articleInfoTask!=null){
            articleInfoTask.cancel(true);
        }
    }
    
}
