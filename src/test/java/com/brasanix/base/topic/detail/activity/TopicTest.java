/*
 * Checks the topic screen itself: paging and pull-to-refresh, order and author filters, back-key
 * handling, voice playback through MediaService, and board settings that forbid recording. open
 * builds the screen through an ActivityController and waits for its loads. row asks the adapter
 * for a row directly, and text flattens a row into the visible texts it holds, so the assertions
 * read what a user would see.
 */
package com.brasanix.base.topic.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.ForumTestCase;
import com.brasanix.base.activity.service.MediaService;
import com.brasanix.forum.android.R;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.util.MCResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The topic screen's pages, order and author, playback, board settings. */
public class TopicTest extends ForumTestCase {

    private ActivityController<BasePostsDetailListActivity> open(long boardId, long topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasePostsDetailListActivity.class)
                .putExtra("boardId", boardId).putExtra("topicId", topicId);
        ActivityController<BasePostsDetailListActivity> controller =
                Robolectric.buildActivity(BasePostsDetailListActivity.class, intent).setup();
        waitForTasks();
        return controller;
    }

    private View row(BasePostsDetailListActivity pd, int position) {
        // Passes no view to reuse, so each call asks the adapter for a new row.
        return pd.postsListAdapter.getView(position, null, pd.postsListView);
    }

    /**
     * Joins visible TextViews depth-first, each followed by a space; hidden views and their
     * children add nothing, and other leaf views add an empty string. For example, a row showing
     * "小刚" and "第11楼" yields "小刚 第11楼 ", which is why the checks use startsWith("小刚 ").
     */
    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    private String pageText(BasePostsDetailListActivity pd) {
        return ((TextView) pd.getPagerBar().getView().findViewById(R.id.mc_forum_page_text)).getText().toString();
    }

    private boolean pressBack(BasePostsDetailListActivity pd) {
        // Sends a full down/up pair; the return value tells whether back closed the screen or was
        // used up by an open panel.
        pd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return pd.isFinishing();
    }

    @Test
    public void pagesRefreshAndErrors() {
        BasePostsDetailListActivity pd = open(1, 1).get();
        // Page 1 of topic 1 has 11 rows, and the first row contains "新人报到".
        assertEquals(11, pd.postsListAdapter.getCount());
        assertTrue(text(row(pd, 0)).contains("新人报到"));
        assertEquals("1/3", pageText(pd));
        pd.getPagerBar().getView().findViewById(R.id.mc_forum_next_page_btn).performClick();
        waitForTasks();
        assertEquals("2/3", pageText(pd));
        assertTrue(text(row(pd, 0)).startsWith("小刚 ") && text(row(pd, 0)).contains("第11楼"));

        // Drags down the list: DOWN at y=10, MOVE at 100 and 190, and UP at 280, 50 ms apart,
        // which is expected to show the loading header.
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < 4; i++) {
            pd.postsListView.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 50, 10 + i * 90, 0));
        }
        assertEquals(View.VISIBLE, pd.findViewById(R.id.mc_forum_loading_head).getVisibility());
        waitForTasks();
        assertEquals(View.GONE, pd.findViewById(R.id.mc_forum_loading_head).getVisibility());
        // The refresh reloads the current page 2, not page 1.
        assertEquals("2/3", pageText(pd));
        assertTrue(text(row(pd, 0)).contains("第11楼"));

        BasePostsDetailListActivity onePage = open(2, 2).get();
        assertEquals(4, onePage.postsListAdapter.getCount());
        // A one-page topic (4 rows) gets no footer view.
        assertEquals(0, onePage.postsListView.getFooterViewsCount());
        open(1, 99);
        // An unknown topic shows the server's error code itself as the toast.
        assertEquals("topic_not_exist", lastToast());
    }

    @Test
    public void orderAuthorAndBack() {
        BasePostsDetailListActivity pd = open(1, 1).get();
        // Opens the dropdown and picks descending order, after which row 1 is the newest floor,
        // 25, by 小明.
        pd.findViewById(R.id.mc_forum_board_name_layout).performClick();
        pd.findViewById(R.id.mc_forum_posts_by_desc_text).performClick();
        waitForTasks();
        assertTrue(text(row(pd, 1)).startsWith("小明 ") && text(row(pd, 1)).contains("第25楼"));

        // Tapping an author name filters the list to that author (9 rows, all 小明) and hides the
        // bottom bar; tapping a name again restores 11 rows and the bar.
        row(pd, 1).findViewById(R.id.mc_forum_user_name_text).performClick();
        waitForTasks();
        assertEquals(9, pd.postsListAdapter.getCount());
        for (int i = 0; i < 9; i++) {
            assertTrue(text(row(pd, i)).startsWith("小明 "));
        }
        assertEquals(View.GONE, pd.findViewById(R.id.mc_forum_bottom_bar_box).getVisibility());
        row(pd, 0).findViewById(R.id.mc_forum_user_name_text).performClick();
        waitForTasks();
        assertEquals(11, pd.postsListAdapter.getCount());
        assertEquals(View.VISIBLE, pd.findViewById(R.id.mc_forum_bottom_bar_box).getVisibility());

        pd.findViewById(R.id.mc_forum_board_name_layout).performClick();
        // With the dropdown open, the first back press only closes it and the second closes the
        // screen.
        assertFalse(pressBack(pd));
        assertEquals(View.GONE, pd.findViewById(R.id.mc_forum_dropdown_select_box).getVisibility());
        assertTrue(pressBack(pd));
    }

    @Test
    public void clipPlaysAndStopsOnPause() {
        // Robolectric's media player needs media info registered for a source before it can play
        // it; this clip lasts 5000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/data/xgsize/clip1.amr"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<BasePostsDetailListActivity> controller = open(1, 1);
        ImageView play = (ImageView) ((ViewGroup) row(controller.get(), 3)
                .findViewById(R.id.mc_forum_posts_content_box)).getChildAt(1);
        // Robolectric only records startService intents, so the service is built here and
        // runStartedServices hands it each queued intent.
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        play.performClick();
        runStartedServices(service);
        assertEquals(R.drawable.mc_forum_voice_playing, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Pausing the screen sends a stop request, after which the icon returns to the play
        // drawable.
        controller.pause();
        runStartedServices(service);
        assertEquals(R.drawable.mc_forum_voice_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /**
     * Delivers every queued service intent to this one instance in order until
     * getNextStartedService returns null, then drains tasks.
     */
    private void runStartedServices(MediaService service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 0);
        }
        waitForTasks();
    }

    @Test
    public void boardSettingsRefuseRecording() throws Exception {
        SettingModel settings = waitForBoardSettings();
        // Board 1 allows attachments (1) and board 2 does not (0).
        assertEquals(1, settings.getSettingModelHash().get(1).getPostSettingModel().getAllowPostAttachment());
        assertEquals(0, settings.getSettingModelHash().get(2).getPostSettingModel().getAllowPostAttachment());
        signIn();
        BasePostsDetailListActivity pd = open(2, 2).get();
        pd.findViewById(R.id.mc_forum_take_more).performClick();
        pd.findViewById(R.id.mc_forum_take_voice).performClick();
        // On board 2, tapping voice shows the permission text and leaves the record button hidden.
        assertEquals(MCResource.getInstance(pd).getString("mc_forum_record_permission"), lastToast());
        assertEquals(View.GONE, pd.findViewById(R.id.mc_forum_press_record_btn).getVisibility());
    }
}
