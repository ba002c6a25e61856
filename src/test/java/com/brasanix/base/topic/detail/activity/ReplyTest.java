/*
 * Checks replying to a topic: the sign-in detour, inline replies and how they move the pager,
 * refused replies, and the full-screen reply editor. Screens are built with Robolectric, and the
 * server's record of the last reply is compared with what was sent. lastReplyText reads the first
 * content entry of the last post in the screen's postsList, so it shows what the screen reloaded
 * after a reply.
 */
package com.brasanix.base.topic.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.ForumTestCase;
import com.brasanix.base.activity.LoginActivity;
import com.brasanix.base.activity.ReplyTopicActivity;
import com.brasanix.forum.android.R;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Inline reply, full-screen reply, sign-in. */
public class ReplyTest extends ForumTestCase {

    /**
     * The board name is passed on so the full-screen editor can show it, as
     * fullScreenReplyShowsOnReturn checks.
     */
    private Intent topic(long boardId, long topicId) {
        return new Intent().putExtra("boardId", boardId).putExtra("boardName", "灌水区").putExtra("topicId", topicId);
    }

    private String lastReplyText(BasePostsDetailListActivity pd) {
        // Throws if the list is empty or the last post has no content entries.
        return pd.postsList.get(pd.postsList.size() - 1).getReply().getReplyContentList().get(0).getInfor();
    }

    @Test
    public void signedOutUserSignsInThenGoesOn() {
        BasePostsDetailListActivity pd = launch(BasePostsDetailListActivity.class, topic(1, 1));
        pd.getPagerBar().goToPage(2);
        waitForTasks();
        // While signed out, an inline send starts the login screen instead of posting.
        pd.findViewById(R.id.mc_forum_send_reply_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(pd).getNextStartedActivity().getComponent().getClassName());
        // The full-screen reply button also starts login; that login screen is driven below and
        // afterwards opens the reply editor for topic 1.
        pd.findViewById(R.id.mc_forum_tar_reply_btn).performClick();
        waitForTasks();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(pd).getNextStartedActivity())
                .setup().get();
        ((EditText) login.findViewById(R.id.mc_forum_user_name_edit)).setText("tester");
        ((EditText) login.findViewById(R.id.mc_forum_password_edit)).setText("654321");
        login.findViewById(R.id.mc_forum_login_btn).performClick();
        waitForTasks();
        // The wrong password "654321" leaves the user signed out and shows the error toast.
        assertEquals("用户名或密码错误", lastToast());
        assertFalse(signedIn());

        ((EditText) login.findViewById(R.id.mc_forum_password_edit)).setText("123456");
        login.findViewById(R.id.mc_forum_login_btn).performClick();
        waitForTasks();
        assertTrue(signedIn() && login.isFinishing());
        // After login the topic screen is on page 1, although page 2 was open before.
        assertEquals(1, pd.getPagerBar().getCurrentPage());
        Intent target = shadowOf(login).getNextStartedActivity();
        assertEquals(ReplyTopicActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(1L, target.getLongExtra("topicId", 0));
    }

    /**
     * Types the text, sends it and returns what is left in the field: empty after a post, and the
     * text unchanged when the reply is refused.
     */
    private String send(BasePostsDetailListActivity pd, String text) {
        EditText edit = (EditText) pd.findViewById(R.id.mc_forum_reply_edit);
        edit.setText(text);
        pd.findViewById(R.id.mc_forum_send_reply_btn).performClick();
        waitForTasks();
        return edit.getText().toString();
    }

    @Test
    public void inlineReplyReloadsItsPageAndMovesOnFromAFullLastPage() {
        signIn();
        // Four replies through the service bring topic 1 to 29 floors, so the inline reply below
        // is floor 30, which fills the last page.
        for (int i = 26; i <= 29; i++) {
            new PostsServiceImpl(RuntimeEnvironment.getApplication()).replyTopic(1, 1, "[]", "", -1, false, 0, 0, 0,
                    "", 0, "", null);
        }
        ActivityController<BasePostsDetailListActivity> controller = Robolectric.buildActivity(
                BasePostsDetailListActivity.class, topic(1, 1).setClass(RuntimeEnvironment.getApplication(),
                        BasePostsDetailListActivity.class)).setup();
        BasePostsDetailListActivity pd = controller.get();
        pd.getPagerBar().goToPage(2);
        waitForTasks();
        // Replying from page 2 clears the field and keeps the pager on page 2.
        assertEquals("", send(pd, "第30楼"));
        assertEquals(2, pd.getPagerBar().getCurrentPage());
        // the reply filled the last page; a later pause there reloads nothing
        pd.getPagerBar().goToPage(3);
        waitForTasks();
        // Pausing and resuming on page 3 keeps the page and its posts.
        controller.pause().resume();
        waitForTasks();
        assertEquals(3, pd.getPagerBar().getCurrentPage());
        assertEquals("第30楼", lastReplyText(pd));

        assertEquals("", send(pd, "收到[微笑]"));
        assertEquals("[{\"type\":0,\"infor\":\"收到[微笑]\"}]", server.lastReply().get("content"));
        // The next reply no longer fits page 3, so the screen moves to page 4 and shows the reply
        // as its last post.
        assertEquals(4, pd.getPagerBar().getCurrentPage());
        assertEquals("收到[微笑]", lastReplyText(pd));
    }

    @Test
    public void emptyReplyAndDeletedTopicAreRefused() {
        signIn();
        BasePostsDetailListActivity pd = launch(BasePostsDetailListActivity.class, topic(2, 2));
        // An empty field is refused with a toast.
        pd.findViewById(R.id.mc_forum_send_reply_btn).performClick();
        waitForTasks();
        assertEquals("回复内容不能为空", lastToast());

        pd = launch(BasePostsDetailListActivity.class, topic(1, 5));
        // Topic 5 of board 1 is deleted on the test server: the text stays in the field, the toast
        // shows the server's message, and the server records no reply.
        assertEquals("顶", send(pd, "顶"));
        assertEquals("该话题已被删除", lastToast());
        assertTrue(server.lastReply().isEmpty());
    }

    @Test
    public void fullScreenReplyShowsOnReturn() {
        signIn();
        ActivityController<BasePostsDetailListActivity> controller = Robolectric.buildActivity(
                BasePostsDetailListActivity.class, topic(2, 2).setClass(RuntimeEnvironment.getApplication(),
                        BasePostsDetailListActivity.class)).setup();
        BasePostsDetailListActivity pd = controller.get();
        waitForTasks();
        pd.findViewById(R.id.mc_forum_tar_reply_btn).performClick();
        waitForTasks();
        // The pause comes before the editor runs, as when the topic screen goes to the background;
        // the resume below then brings in the new reply.
        controller.pause();
        ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class,
                shadowOf(pd).getNextStartedActivity()).setup().get();
        // The board name arrives from the "boardName" extra set by topic().
        assertEquals("灌水区", ((TextView) reply.findViewById(R.id.mc_forum_board_name_text)).getText().toString());
        ((EditText) reply.findViewById(R.id.mc_forum_content_edit)).setText("第4楼");
        reply.findViewById(R.id.mc_forum_publish_btn).performClick();
        waitForTasks();
        // Publishing finishes the editor.
        assertTrue(reply.isFinishing());

        controller.resume();
        waitForTasks();
        assertEquals("第4楼", lastReplyText(pd));
    }
}
