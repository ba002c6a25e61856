/*
 * Checks the activity web screen: the page url it builds from the session and the topic, that
 * refresh reloads that same url, and how its WebViewClient treats links. The screen closes only on
 * the link contained in the page it was served.
 */
package com.brasanix.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasanix.ForumTestCase;
import com.brasanix.forum.android.model.ActivityTopicModel;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityTopicWebActivityTest extends ForumTestCase {

    @Test
    public void loadsThePageAndCloseOnTheReturnLink() throws Exception {
        // Signing in first puts an access token into SharedPreferencesDB, and the page url carries
        // that token.
        signIn();
        ActivityTopicModel model = new ActivityTopicModel();
        model.setTitle("周末聚会报名");
        model.setType("apply");
        ActivityTopicWebActivity activity = launch(ActivityTopicWebActivity.class,
                new Intent().putExtra("activityTopic", model).putExtra("topicId", 3L));
        WebView web = (WebView) activity.findViewById(activity.resource.getViewId("mc_forum_webview"));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("r=activity/page&accessToken=" + activity.sharedPreferencesDB.getAccessToken()));
        assertTrue(url, url.endsWith("&tid=3&act=apply&sdkVersion=1.2.2"));

        // Loading a blank page first shows that the refresh button reloads the screen's own url,
        // not whatever the view currently holds.
        web.loadUrl("about:blank");
        activity.findViewById(activity.resource.getViewId("mc_forum_refresh_btn")).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        InputStream in = new URL(url).openStream();
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client claims other urls (returns true) but leaves the screen open.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/other"));
        assertFalse(activity.isFinishing());
        // The page's first link is the return link; following it sets the cache's activity-topic
        // flag and finishes the screen.
        client.shouldOverrideUrlLoading(web, link.group(1));
        assertTrue(activity.application.getForumCacheData().isActivityTopic());
        assertTrue(activity.isFinishing());
    }
}
