/*
 * initViews finds the list and a loading header, and initWidgetActions watches touches on the list
 * to decide when to call onRefresh. onHeadLoading and endUpdate show and hide that header around a
 * reload. The picture helpers decode previews and square thumbnails. A camera shot is saved to the
 * cache folder and handed to BasePhotoListActivity, which ticks it and uploads it.
 */
package com.brasanix.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.MCPhoneUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A screen with a list that reloads on a pull-down at its top, and the picture members of the
 * reply bar.
 */
public abstract class BasePullDownListActivity extends BaseFragmentActivity {

    private static final int CAMERA_REQUEST = 1;
    protected ListView mListView;
    protected String iconPath;
    protected Bitmap bitmap;
    private View loadingHead;
    // Where the drag was first seen with the list at its top; -1 when it was not.
    private float downY = -1;

    @Override
    protected void initViews() {
        // A subclass must call setContentView before this runs; otherwise both lookups find
        // nothing.
        mListView = (ListView) findViewById(resource.getViewId("mc_forum_lv"));
        loadingHead = findViewById(resource.getViewId("mc_forum_loading_head"));
    }

    /**
     * A drag of at least 60dp down with the list at its top refreshes. A drag that starts on a row
     * reaches the list only once the list takes it over, so it is measured from the first event seen.
     */
    @Override
    protected void initWidgetActions() {
        final int pullDistance = MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 60);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // A refresh happens only when the finger lifts at least pullDistance below the
                // start point and the list is still at its top. For example, at density 2
                // pullDistance is 120 px, so a start at y=50 needs a lift at y=170 or lower.
                if (action == MotionEvent.ACTION_UP && downY >= 0 && event.getY() - downY >= pullDistance
                        && isListAtTop()) {
                    onRefresh();
                }
                // Any end of the gesture clears the start point, so the next drag is measured from
                // scratch.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    downY = -1;
                } else if (downY < 0 && isListAtTop()) {
                    downY = event.getY();
                }
                // Returning false leaves the event to the list, so scrolling and row taps still
                // work.
                return false;
            }
        });
    }

    private boolean isListAtTop() {
        // The list counts as at its top when the first row is shown and not scrolled up at all, or
        // when the list has no rows.
        return mListView.getFirstVisiblePosition() == 0
                && (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
    }

    protected void onHeadLoading() {
        loadingHead.setVisibility(View.VISIBLE);
    }

    protected void endUpdate() {
        loadingHead.setVisibility(View.GONE);
    }

    public abstract void onRefresh();

    protected Bitmap getPreviewBitmap(String path) {
        // The preview is decoded to about 480 px on its longer side, within a factor of two.
        return BasePhotoListActivity.decodeFile(path, 480);
    }

    /** A small thumbnail of the picture for the reply bar. */
    protected Bitmap getUploadedBitmap(Bitmap bitmap) {
        int size = MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 64);
        // extractThumbnail crops the picture to a 64dp square; a null bitmap gives null.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }

    /** Asks the camera app for a photo; onActivityResult attaches it like a gallery pick. */
    protected void cameraPhotoListener() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no EXTRA_OUTPUT set, the camera app returns only a small bitmap in the "data"
        // extra, and that bitmap is what gets saved here.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null) {
            // The current time in the file name gives each shot its own file.
            File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // The list screen ticks this file and uploads it at once.
                startActivity(new Intent(this, BasePhotoListActivity.class).putExtra("photoPath", file.getAbsolutePath()));
            } catch (IOException e) {
                // If writing fails, the shot is dropped and the error is only logged.
                MCLogUtil.e("BasePullDownListActivity", "camera photo: " + e);
            }
        }
    }
}
