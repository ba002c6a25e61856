/*
 * Drives the article detail screen for article 1 and checks its paging, its share flow, and the
 * service's error code for an unknown article. Both screen tests launch with the long extra "aid".
 * The share test depends on the order of its two taps: the first is expected to share text and the
 * second a picture.
 */
package com.brasanix.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ForumTestCase;
import com.brasanix.forum.android.R;
import com.brasanix.forum.android.service.impl.ArticleServiceImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class ArticleDetailActivityTest extends ForumTestCase {

    @Test
    public void readsArticlePageByPage() {
        // Article 1 is expected to span three pages, so the pager starts at "1/3".
        activity = launch(ArticleDetailActivity.class, new Intent().putExtra("aid", 1L));
        assertEquals("1/3", text("mc_forum_page_size"));
        assertEquals("新闻", text("mc_forum_user_list_title_btn"));
        assertEquals("论坛改版说明", text("mc_forum_info_detail_title_text"));
        assertEquals("2026-12-01 10:00", text("mc_forum_info_detail_source_time_text"));
        LinearLayout content = (LinearLayout) view("mc_forum_article_content_layout");
        Spanned first = (Spanned) ((TextView) content.getChildAt(0)).getText();
        assertTrue(first.toString().startsWith("各位坛友好[微笑]"));
        // The "[微笑]" tag stays in the page text but carries exactly one ImageSpan, so the face is
        // drawn as a picture.
        assertEquals(1, first.getSpans(0, first.length(), ImageSpan.class).length);
        ImageView image = (ImageView) content.getChildAt(1).findViewById(R.id.mc_forum_topic_info_img);
        // The content layout's second child holds the article's picture, and a 120-pixel-wide
        // bitmap in its ImageView shows the picture was decoded and set.
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The back control is off on page 1 and the next control is off on page 3; the steps below
        // walk 1→2→3→2 to check both ends.
        assertFalse(view("mc_forum_page_back").isClickable());

        click("mc_forum_page_next");
        assertEquals("2/3", text("mc_forum_page_size"));
        assertTrue(view("mc_forum_page_back").isClickable());
        click("mc_forum_page_next");
        assertEquals("3/3", text("mc_forum_page_size"));
        assertFalse(view("mc_forum_page_next").isClickable());
        click("mc_forum_page_back");
        assertEquals("2/3", text("mc_forum_page_size"));
        // The content layout is the same object read on page 1, so the screen refills it in place
        // when the page changes.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("新版的回帖栏"));
        assertTrue(view("mc_forum_page_next").isClickable());
    }

    @Test
    public void sharesTitleSummaryLinkAndLongPicture() {
        activity = launch(ArticleDetailActivity.class, new Intent().putExtra("aid", 1L));
        view("mc_forum_share_btn").performClick();
        // The share tap shows a ProgressDialog at once, which is expected to close only after the
        // queued tasks run at waitForTasks below.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The started activity wraps the real share intent in EXTRA_INTENT.
        Intent inner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        String[] lines = inner.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals("#论坛改版说明#", lines[0]);
        // The title line, a newline and the summary line total exactly 140 characters: the title
        // "#论坛改版说明#" is 8 characters, so the summary is cut to 131; lines[2] is not checked.
        assertEquals(140, lines[0].length() + 1 + lines[1].length());
        assertEquals("http://127.0.0.1:18080/forum/index.php?r=share/article&topicId=1", lines[3]);
        waitForTasks();
        assertFalse(dialog.isShowing());

        view("mc_forum_share_btn").performClick();
        inner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", inner.getType());
        Uri picture = inner.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
    }

    @Test
    public void unknownArticleCarriesServerError() {
        // This calls the service without a screen; the server's error code for article 99 comes
        // back on the returned object, not as an exception.
        assertEquals("article_not_exist",
                new ArticleServiceImpl(RuntimeEnvironment.getApplication()).getArticInfo(99, 1).getErrorCode());
    }
}
