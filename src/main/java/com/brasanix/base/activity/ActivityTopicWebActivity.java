/*
 * Shows a server-rendered page for an activity topic in a WebView. initData reads the topic model
 * and id from the launching intent; initViews finds the views and calls initdate, which builds the
 * request URL and passes it to fillWebViewPage. The refresh button runs initdate again. The
 * WebView client handles every link itself: a link to the configured return view sets a flag in
 * the forum cache and closes the screen.
 */
package com.brasanix.base.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.activity.view.MCProgressBar;
import com.brasanix.forum.android.model.ActivityTopicModel;
import com.brasanix.forum.android.util.MCLogUtil;

public class ActivityTopicWebActivity extends BaseFragmentActivity {

    private Button backBtn;
    private Button refreshBtn;
    private TextView titleText;
    private WebView webView;
    private RelativeLayout  mcForumLoadingbox;
    private MCProgressBar progressBar;
    /**
     * Read from the "activityTopic" extra. initdate uses it for the title and the act parameter,
     * so the intent must carry it.
     */
    private ActivityTopicModel activityTopicActionModel;
    /**
     * Defaults to 0 when the intent carries no "topicId".
     */
    private long topicId;
    
    @Override
    protected void initData() {
        super.initData();
        activityTopicActionModel = (ActivityTopicModel) getIntent().getSerializableExtra("activityTopic");
        topicId = getIntent().getLongExtra("topicId", 0);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_activity_topic_web_activity"));
        backBtn =  (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        refreshBtn = (Button) findViewById(resource.getViewId("mc_forum_refresh_btn"));
        titleText = (TextView) findViewById(resource.getViewId("mc_forum_public_label_text"));
        webView = (WebView) findViewById(resource.getViewId("mc_forum_webview"));
        mcForumLoadingbox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_loading_box"));
        progressBar = (MCProgressBar) findViewById(resource.getViewId("mc_forum_web_progressbar"));
        initdate();
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                back();
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initdate();
            }
        });
    }
    
    private void initdate() {
        titleText.setText(activityTopicActionModel.getTitle());
        // initdate uses webView, so it runs initViews again when called before the views are
        // found.
        if(null == webView){
            initViews();
        }
        // Clearing the view and history on each call makes a refresh start from a blank page with
        // no back stack.
        webView.clearView();
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        // After the configured base URL and action, the query carries the stored access token and
        // secret, the topic id as tid, and the model's type as act.
        String url = resource.getString("mc_discuz_base_request_url") + resource.getString("mc_forum_topic_activity") 
                    + "&accessToken=" 
                    + sharedPreferencesDB.getAccessToken() 
                    + "&accessSecret=" 
                    + sharedPreferencesDB.getAccessSecret() 
                    + "&tid=" 
                    + topicId 
                    + "&act="
                    + activityTopicActionModel.getType()
                    + "&sdkVersion=1.2.2";
        fillWebViewPage(url);
    }
    
    protected void fillWebViewPage(String webUrl) {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL stops the WebView from loading it. Only a URL
                // containing the configured return-view marker has an effect: it sets the
                // activity-topic flag in the forum cache and finishes the screen.
                if(url!=null){
                    if(url.indexOf(resource.getString("mc_forum_topic_activity_return_view")) > -1 ){
                        application.getForumCacheData().setActivityTopic(true);
                        finish();
                    }else{
                        return true;
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the loading box and progress bar; onPageFinished hides the
                // box and makes the bar invisible.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        
        MCLogUtil.e("test","load activity topic page, tid=="+topicId);
        webView.loadUrl(webUrl);
    }
    
    protected void showLoading() {
        mcForumLoadingbox.setVisibility(View.VISIBLE);
        progressBar.show();
    }

    protected void hideLoading() {
        mcForumLoadingbox.setVisibility(View.INVISIBLE);
    }
}
