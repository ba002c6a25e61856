package com.brasanix.base.activity;

/**
 * TODO
 */
public class BasePhotoListActivity extends BaseFragmentActivity {

    @Override
    protected void initViews() {
    }

    @Override
    protected void initWidgetActions() {
    }
}
