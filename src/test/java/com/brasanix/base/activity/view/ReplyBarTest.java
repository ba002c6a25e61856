/*
 * Exercises the reply bar's faces, pictures and voice clips on topic 1, checking what the test
 * server receives for each reply. open signs in and keeps the ActivityController in a field, so
 * later steps can pause and resume the same screen as if returning from the picker or another
 * activity. The picture helpers choose an item from the picture dialog and then run the picker
 * activity from the intent the screen started. The voice helpers send raw touch events to the
 * record button and create the temporary audio file.
 */
package com.brasanix.base.activity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.ForumTestCase;
import com.brasanix.base.activity.BasePhotoListActivity;
import com.brasanix.base.activity.ReplyTopicActivity;
import com.brasanix.base.topic.detail.activity.BasePostsDetailListActivity;
import com.brasanix.forum.android.R;
import com.brasanix.forum.android.util.MCLibIOUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

/** Faces, pictures and voice clips in the reply bar. */
public class ReplyBarTest extends ForumTestCase {

    /**
     * Kept so the tests can pause and resume the same screen instance.
     */
    private ActivityController<BasePostsDetailListActivity> controller;
    private BasePostsDetailListActivity pd;

    private void open() {
        signIn();
        controller = Robolectric.buildActivity(BasePostsDetailListActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), BasePostsDetailListActivity.class).putExtra("boardId", 1L).putExtra("topicId", 1L))
                .setup();
        pd = controller.get();
        // Lets the screen's first background loads finish before any view is read.
        waitForTasks();
    }

    /**
     * Clicks by resource id on this test's screen, then drains queued tasks so each click's result
     * is in place before the next check.
     */
    private void click(int id) {
        pd.findViewById(id).performClick();
        waitForTasks();
    }

    private void choosePicture(int item) {
        click(R.id.mc_forum_pic_btn);
        // As the test below shows, item 0 starts the camera and item 1 opens the gallery picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The picker the screen started does its work; then the screen shows again. */
    private BasePhotoListActivity returnFromPicker(boolean tickAll) {
        // Builds the picker from the intent the topic screen started. It ticks every grid cell and
        // presses finish only when tickAll is set; without tickAll it just lets the picker run, as
        // after a camera shot. The pause and resume that follow let the topic screen take up the
        // new pictures before the caller checks the image box.
        BasePhotoListActivity photos = Robolectric.buildActivity(BasePhotoListActivity.class,
                shadowOf(pd).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.mc_forum_photo_grid);
        for (int i = 0; tickAll && i < grid.getCount(); i++) {
            grid.performItemClick(null, i, i);
        }
        if (tickAll) {
            photos.findViewById(R.id.mc_forum_photo_finish_btn).performClick();
        }
        waitForTasks();
        controller.pause().resume();
        return photos;
    }

    private void touch(int action) {
        // Sends one touch action straight to the press-to-record button; in these tests DOWN
        // starts a recording and UP ends it.
        pd.findViewById(R.id.mc_forum_press_record_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private void recordFor(long millis) throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        // Creates an empty file under the bar's temporary audio name, so a recording file exists
        // on disk.
        new FileOutputStream(new File(MCLibIOUtil.getAudioCachePath(pd), MCReplyBottomView.AUDIO_TEMP_FILE_NAME))
                .close();
        // Holds the button for the given time before the caller sends ACTION_UP.
        SystemClock.sleep(millis);
    }

    @Test
    public void tappedFaceShowsAsImageAndIsPostedAsItsTag() {
        open();
        click(R.id.mc_forum_take_face);
        ViewPager pager = (ViewPager) pd.findViewById(R.id.mc_forum_face_pager);
        // The face pager has three pages, and item 1 on the first page is "[大笑]".
        assertEquals(3, pager.getAdapter().getCount());
        ((GridView) pager.getChildAt(0)).performItemClick(null, 1, 1);
        EditText edit = (EditText) pd.findViewById(R.id.mc_forum_reply_edit);
        assertEquals("[大笑]", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        click(R.id.mc_forum_send_reply_btn);
        // The face is posted as a type 0 text entry holding its tag, not as a picture.
        assertEquals("[{\"type\":0,\"infor\":\"[大笑]\"}]", server.lastReply().get("content"));
    }

    @Test
    public void picturesPickedInTwoGoesAreShownRemovedSentAndShownInTheTopic() throws Exception {
        // Two PNGs of 40x30 and 30x40 in the public Pictures folder are what the gallery picker
        // lists.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "a.png"));
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "b.png"));
        open();
        click(R.id.mc_forum_take_more);
        choosePicture(1);
        // Finishing the picker after ticking both pictures uploads them, and the toast counts 2
        // succeeded and 0 failed.
        assertTrue(returnFromPicker(true).isFinishing());
        assertEquals("成功上传2张图片，失败0张", lastToast());
        ViewGroup box = (ViewGroup) pd.findViewById(R.id.mc_forum_image_box);
        assertEquals(2, box.getChildCount());
        click(R.id.mc_forum_take_face); // the bar still finds its own parts
        assertEquals(View.VISIBLE, pd.findViewById(R.id.mc_forum_face_box).getVisibility());

        choosePicture(0);
        Intent capture = shadowOf(pd).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Returns a camera result with a 32x24 bitmap in the "data" extra, the form an
        // image-capture result takes when no output URI was given.
        shadowOf(pd).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)));
        returnFromPicker(false);
        assertEquals("成功上传1张图片，失败0张", lastToast());
        assertEquals(3, box.getChildCount());
        // Removing index 2 (the camera shot) before index 0 keeps the indices valid; in the other
        // order the camera shot would have moved to index 1.
        box.getChildAt(2).findViewById(R.id.mc_forum_close_img).performClick();
        box.getChildAt(0).findViewById(R.id.mc_forum_close_img).performClick();
        assertEquals(1, box.getChildCount());
        EditText edit = (EditText) pd.findViewById(R.id.mc_forum_reply_edit);
        edit.setText("看图");
        click(R.id.mc_forum_send_reply_btn);
        // The one remaining attachment is sent as aid "2", and the box empties once the reply is
        // sent.
        assertEquals("2", server.lastReply().get("aid"));
        assertEquals(0, box.getChildCount());

        edit.setText("再顶一下");
        click(R.id.mc_forum_send_reply_btn);
        // The next text-only reply sends an empty aid and no type 1 entry, so pictures already
        // sent are not sent again.
        assertEquals("", server.lastReply().get("aid"));
        assertFalse(server.lastReply().get("content").contains("\"type\":1"));

        // On page 3 the new reply is adapter row 5. The second waitForTasks lets that row's
        // picture load, and its expected width of 30 matches b.png, the gallery picture left after
        // the removals.
        pd.getPagerBar().goToPage(3);
        waitForTasks();
        ListView list = (ListView) pd.findViewById(R.id.mc_forum_lv);
        ViewGroup posted = (ViewGroup) list.getAdapter().getView(5, null, list).findViewById(R.id.mc_forum_posts_content_box);
        waitForTasks();
        assertEquals("看图", ((TextView) posted.getChildAt(0)).getText().toString());
        assertEquals(30, ((BitmapDrawable) ((ImageView) posted.getChildAt(1)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void heldVoiceIsPostedShortOneRefusedLongOneStopped() throws Exception {
        open();
        click(R.id.mc_forum_tar_reply_btn); // a full-screen reply opened first leaves the clip inline
        assertEquals(ReplyTopicActivity.class.getName(), shadowOf(pd).getNextStartedActivity().getComponent().getClassName());
        click(R.id.mc_forum_take_more);
        click(R.id.mc_forum_take_voice);
        // Voice mode hides the text field.
        assertEquals(View.GONE, pd.findViewById(R.id.mc_forum_reply_edit).getVisibility());
        recordFor(500);
        touch(MotionEvent.ACTION_UP);
        assertEquals("录音时间太短", lastToast());

        // A 2000 ms hold is posted on release, without the send button, as a type 5 entry.
        recordFor(2000);
        touch(MotionEvent.ACTION_UP);
        waitForTasks();
        String content = server.lastReply().get("content");
        assertTrue(content, content.contains("\"type\":5"));
        // the posted clip is not sent again, and an empty reply is refused again
        click(R.id.mc_forum_take_voice);
        click(R.id.mc_forum_send_reply_btn);
        assertEquals("回复内容不能为空", lastToast());
        ((EditText) pd.findViewById(R.id.mc_forum_reply_edit)).setText("好听");
        click(R.id.mc_forum_send_reply_btn);
        assertEquals("[{\"type\":0,\"infor\":\"好听\"}]", server.lastReply().get("content"));

        click(R.id.mc_forum_take_more);
        click(R.id.mc_forum_take_voice);
        // A 59000 ms hold reaches the limit, and the bar stops and posts by itself with no
        // ACTION_UP; that post's content differs from the earlier clip's.
        recordFor(59000);
        Thread.sleep(1500); // the bar checks the time once a second
        waitForTasks();
        assertTrue(ShadowToast.showedToast("录音已达最长时间59秒"));
        assertNotEquals(content, server.lastReply().get("content"));
        assertTrue(server.lastReply().get("content").contains("\"type\":5"));
    }
}
