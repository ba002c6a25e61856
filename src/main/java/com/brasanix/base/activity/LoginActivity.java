package com.brasanix.base.activity;

/**
 * TODO
 */
public class LoginActivity extends BaseFragmentActivity {

    @Override
    protected void initViews() {
    }

    @Override
    protected void initWidgetActions() {
    }
}
