package com.brasanix.base.activity;

import android.graphics.Bitmap;
import android.widget.ListView;

/**
 * A screen with a list that reloads on a pull-down at its top, and the picture members of the
 * reply bar. TODO(issue 4, issue 6)
 */
public abstract class BasePullDownListActivity extends BaseFragmentActivity {

    protected ListView mListView;
    protected String iconPath;
    protected Bitmap bitmap;

    @Override
    protected void initViews() {
        mListView = (ListView) findViewById(resource.getViewId("mc_forum_lv"));
    }

    @Override
    protected void initWidgetActions() {
    }

    protected void onHeadLoading() {
    }

    protected void endUpdate() {
    }

    public abstract void onRefresh();

    protected Bitmap getPreviewBitmap(String path) {
        return null;
    }

    protected Bitmap getUploadedBitmap(Bitmap bitmap) {
        return bitmap;
    }

    protected void cameraPhotoListener() {
    }
}
