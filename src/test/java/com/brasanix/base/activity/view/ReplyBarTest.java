package com.brasanix.base.activity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.brasanix.ForumTestCase;
import com.brasanix.base.activity.BasePhotoListActivity;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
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

/** Jobs 11, 12 and 13: faces, pictures and voice clips in the reply bar. */
public class ReplyBarTest extends ForumTestCase {

    private ActivityController<BasePostsDetailListActivity> controller;
    private BasePostsDetailListActivity pd;

    private void open() {
        signIn();
        controller = Robolectric.buildActivity(BasePostsDetailListActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), BasePostsDetailListActivity.class).putExtra("boardId", 1L).putExtra("topicId", 1L))
                .setup();
        pd = controller.get();
        waitForTasks();
    }

    private void click(int id) {
        pd.findViewById(id).performClick();
        waitForTasks();
    }

    private void choosePicture(int item) {
        click(R.id.mc_forum_pic_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The picker the screen started does its work; then the screen shows again. */
    private BasePhotoListActivity returnFromPicker(boolean tickAll) {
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
        pd.findViewById(R.id.mc_forum_press_record_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private void recordFor(long millis) throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        new FileOutputStream(new File(MCLibIOUtil.getAudioCachePath(pd), MCReplyBottomView.AUDIO_TEMP_FILE_NAME))
                .close();
        SystemClock.sleep(millis);
    }

    @Test
    public void tappedFaceShowsAsImageAndIsPostedAsItsTag() {
        open();
        click(R.id.mc_forum_take_face);
        ViewPager pager = (ViewPager) pd.findViewById(R.id.mc_forum_face_pager);
        assertEquals(3, pager.getAdapter().getCount());
        ((GridView) pager.getChildAt(0)).performItemClick(null, 1, 1);
        EditText edit = (EditText) pd.findViewById(R.id.mc_forum_reply_edit);
        assertEquals("[大笑]", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        click(R.id.mc_forum_send_reply_btn);
        assertEquals("[{\"type\":0,\"infor\":\"[大笑]\"}]", server.lastReply().get("content"));
    }

    @Test
    public void pickedAndCameraPicturesAreUploadedShownAndSent() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "a.png"));
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "b.png"));
        open();
        click(R.id.mc_forum_take_more);
        choosePicture(1);
        assertTrue(returnFromPicker(true).isFinishing());
        assertEquals("成功上传2张图片，失败0张", lastToast());
        ViewGroup box = (ViewGroup) pd.findViewById(R.id.mc_forum_image_box);
        assertEquals(2, box.getChildCount());
        click(R.id.mc_forum_take_face); // the bar still finds its own parts
        assertEquals(View.VISIBLE, pd.findViewById(R.id.mc_forum_face_box).getVisibility());
        long kept = MCSelectImageHelper.getInstance().getUploadList().get(1).getAid();
        box.getChildAt(0).findViewById(R.id.mc_forum_close_img).performClick();
        assertEquals(1, box.getChildCount());
        ((EditText) pd.findViewById(R.id.mc_forum_reply_edit)).setText("看图");
        click(R.id.mc_forum_send_reply_btn);
        assertEquals(String.valueOf(kept), server.lastReply().get("aid"));

        choosePicture(0);
        Intent capture = shadowOf(pd).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(pd).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)));
        returnFromPicker(false);
        assertEquals("成功上传1张图片，失败0张", lastToast());
        assertEquals(2, box.getChildCount());
    }

    @Test
    public void heldVoiceIsPostedShortOneRefusedLongOneStopped() throws Exception {
        open();
        click(R.id.mc_forum_take_more);
        click(R.id.mc_forum_take_voice);
        assertEquals(View.GONE, pd.findViewById(R.id.mc_forum_reply_edit).getVisibility());
        recordFor(500);
        touch(MotionEvent.ACTION_UP);
        assertEquals("录音时间太短", lastToast());

        recordFor(2000);
        touch(MotionEvent.ACTION_UP);
        waitForTasks();
        String content = server.lastReply().get("content");
        assertTrue(content, content.contains("\"type\":5"));

        recordFor(59000);
        Thread.sleep(1500); // the bar checks the time once a second
        waitForTasks();
        assertTrue(ShadowToast.showedToast("录音已达最长时间59秒"));
        assertNotEquals(content, server.lastReply().get("content"));
    }
}
