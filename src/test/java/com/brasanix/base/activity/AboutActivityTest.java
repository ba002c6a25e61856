/*
 * Checks the about screen against the about data the test server returns: which entries show, that
 * the picture comes from the server, and what each entry does when clicked.
 */
package com.brasanix.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.ForumTestCase;

import org.junit.Test;

public class AboutActivityTest extends ForumTestCase {

    @Test
    public void showsConfiguredEntriesAndHidesEmptyOnes() {
        activity = launch(AboutActivity.class, new Intent());
        assertEquals("邮箱:support@example.com", text("mc_forum_about_email_text"));
        assertEquals(View.VISIBLE, view("mc_forum_desc_layout").getVisibility());
        // The QQ entry and this line are expected hidden because the server's data leaves that
        // entry empty.
        assertEquals(View.GONE, view("mc_forum_aboout_qq_text").getVisibility());
        assertEquals(View.GONE, view("mc_forum_line4").getVisibility());
        // the picture from the server, not the placeholder
        assertEquals(-1, shadowOf(((ImageView) view("mc_forum_sweep_pic")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void entriesCopyMailAndBrowse() {
        activity = launch(AboutActivity.class, new Intent());
        // The phone entry starts no activity; instead it copies its text to the clipboard and
        // shows a toast.
        assertEquals(null, click("mc_forum_about_tel_text"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("电话:010-12345678", clipboard.getText().toString());
        assertEquals("电话已复制到剪贴板", lastToast());

        // The mail entry starts a send intent whose first recipient is the address from the
        // entry's text, without its label.
        Intent mail = click("mc_forum_about_email_text");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("http://www.example.com", click("mc_forum_about_web_text").getDataString());
        ((TextView) view("mc_forum_about_web_text")).setText("官方网站:https://www.example.com");
        // After the label's text is changed, the click uses the new address, so the link is read
        // from the text at click time rather than fixed at launch.
        assertEquals("https://www.example.com", click("mc_forum_about_web_text").getDataString());
        assertEquals("http://t.qq.com/brasanix", click("mc_forum_about_webo_qq_text").getDataString());
        assertEquals("https://weibo.com/brasanix", click("mc_forum_about_weibo_sina_text").getDataString());

        // The back button finishes the screen directly rather than starting another.
        view("mc_forum_back_btn").performClick();
        assertTrue(activity.isFinishing());
    }
}
